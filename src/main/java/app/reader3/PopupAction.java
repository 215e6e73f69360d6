/*
 * Base for reader popup panels. showPopup lets the subclass attach its view into layout through
 * attachView, then posts a show task to the popup window; hidePopup posts a hide task. applyModel
 * moves the reader to the cursor in model when it differs from the current view's start. Each null
 * field simply skips its step.
 */
package app.reader3;

import android.widget.RelativeLayout;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.SimplePopupWindow;

import app.core.CoreApplication;
import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;
import textview.TextCursor;

public abstract class PopupAction extends CoreApplication.PopupPanel {
    public volatile RelativeLayout layout;
    public volatile FBReader reader;
    public volatile SimplePopupWindow popup;
    public TextCursor model;

    public PopupAction(ReaderController readerController) {
        super(readerController);
    }

    @Override
    public void showPopup() {
        if (reader != null) attachView(reader, layout);
        if (popup != null) {
            // The volatile field is read once into a local so the posted task gets the same window
            // the post was made on, even if popup is reassigned meanwhile.
            SimplePopupWindow window = popup;
            window.post(new ShowPopupTask(window));
        }
    }

    @Override
    public void hidePopup() {
        if (popup != null) {
            SimplePopupWindow window = popup;
            window.post(new HidePopupTask(window));
        }
    }

    public final void applyModel() {
        if (model == null) return;
        ReaderController controller = (ReaderController) application;
        // Comparing first avoids a jump and view update when the view already starts at model.
        if (!model.equals(((ReaderTextView) controller.currentView).getStartPosition())) {
            controller.gotoPosition(model);
            controller.updateView();
        }
    }

    public abstract void attachView(FBReader reader2, RelativeLayout layoutContainer);
}
