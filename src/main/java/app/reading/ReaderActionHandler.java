/*
 * Action listener for a search text view: it hides the soft keyboard for the view's input field
 * and then returns false from onAction.
 */
package app.reading;

import app.display.ActionListener;
import com.syteria.reader.ui.reading.SearchTextView;
import app.balloon.KeyboardUtils;

public class ReaderActionHandler implements ActionListener {
    public final SearchTextView host;

    public ReaderActionHandler(SearchTextView host) {
        this.host = host;
    }

    @Override
    public boolean onAction() {
        KeyboardUtils.hideSoftKeyboard(this.host.activity, this.host.input);
        return false;
    }
}
