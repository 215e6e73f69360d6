/*
 * Checks its argument step by step and returns early unless there is exactly one parameter. That
 * parameter must be an ElementEntry whose target is an ElementContent, and the ElementContent's
 * element must be a ReaderElement.
 */
package app.reader3;

import org.geometerplus.android.fbreader.FBReader;

import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderElement;
import app.text.ElementContent;
import textview.TextElement;
import textview.ElementEntry;

public class SelectionAction extends ReaderAction {

    public SelectionAction(FBReader reader, ReaderController controller) {
        super(reader, controller);
    }

    @Override
    public void execute(Object... params) {
        if (params.length != 1) {
            return;
        }

        if (!(params[0] instanceof ElementEntry)) {
            return;
        }

        // The cast is safe because the instanceof check above has already passed.
        ElementEntry.Target entry = ((ElementEntry) params[0]).target;
        if (!(entry instanceof ElementContent)) {
            return;
        }

        TextElement mark = ((ElementContent) entry).element;
        if (!(mark instanceof ReaderElement)) {
            return;
        }
    }
}
