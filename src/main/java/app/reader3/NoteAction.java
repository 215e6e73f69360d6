/*
 * Performs one of two note operations, chosen by the mode fixed at construction. Mode 0 writes the
 * current selection as a Bookmark whose style comes from params[0], then clears the selection and
 * calls the reader's M(). Any other mode reads an Integer position from params[0], moves the text
 * view there, makes it the current view and calls the reader's X(true).
 */
package app.reader3;

import org.geometerplus.android.fbreader.FBReader;

import app.bookmarks.AppLauncher;
import app.notes.Bookmark;
import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;
import textview.TextPosition;

public class NoteAction extends ReaderAction {

    public final int mode;
    public ReaderController controller;

    public NoteAction(FBReader reader, ReaderController controller, int mode) {
        super(reader, controller);
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public void execute(Object... params) {
        switch (mode) {
            case 0: {
                final ReaderTextView view = (ReaderTextView) this.application.currentView;
                String text = view.getSelectedText();

                TextPosition t = view.getSelectionEnd();
                int paragraphIndex = t.getParagraphIndex();
                int elementIndex = t.getElementIndex();
                long defaultId = view.selection.highlightId;
                // A highlightId of -1 means the selection is not tied to a stored record, so a new
                // one is saved. Otherwise, the same fields overwrite the record with that id.
                if (defaultId != -1) {
                    Bookmark b = new Bookmark(AppLauncher.sourceId, AppLauncher.sourceId, view.getSelectionStart(),
                            paragraphIndex, elementIndex, text, (String) params[0]);
                    b.setMyId(defaultId);
                    b.update();
                } else {
                    Bookmark b = new Bookmark(AppLauncher.sourceId, AppLauncher.sourceId, view.getSelectionStart(),
                            paragraphIndex, elementIndex, text, (String) params[0]);
                    b.save();
                }

                view.clearSelection();
                this.reader.M();

                break;
            }
            default: {
                // params[0] must be an Integer here; the cast unboxes it, and the element and
                // character offsets are passed as 0.
                int position = (Integer) params[0];
                this.controller.textView.gotoPosition(position, 0, 0);
                ReaderController readerController = this.controller;
                readerController.setView(readerController.textView);
                this.reader.X(true);
                break;
            }
        }
    }

}
