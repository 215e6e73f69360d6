/*
 * Jumps the current reader view to the mark found for its page's start cursor. isEnabled requires
 * a set cursor, a model and a mark the model can find, and run performs the jump under the view's
 * lock.
 */
package app.reader.scroll;

import textmodel.TextModel;
import textview.BaseTextView;
import textview.TextCursor;

public class SelectAtCursorAction extends ReaderCommand {
  public SelectAtCursorAction(final ReaderController app) {
    super(app);
  }

  @Override
  public boolean isEnabled() {
    BaseTextView v = (ReaderTextView)this.reader.currentView;
    if (v != null) {
      TextCursor c = v.paragraphs.StartCursor;
      TextModel textModel;
      if (!c.isNull() && (textModel = v.model) != null && textModel.findMark(c.getMark()) != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Expects isEnabled to have returned true first, because only the cursor is checked again here.
   */
  @Override
  public void run(Object... args) {
    BaseTextView v = (ReaderTextView)this.reader.currentView;
    synchronized(v) {
      TextCursor c = v.paragraphs.StartCursor;
      if (!c.isNull()) {
        v.jumpTo(v.model.findMark(c.getMark()));
      }

    }
  }
}
