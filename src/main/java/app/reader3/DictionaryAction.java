/*
 * Reader command that hands the current selection's text to c_2.g and then clears the selection.
 * Along with the text it passes a single-character flag, the selection's top and bottom Y, and a
 * callback. Before clearing, it captures the selection's start and end as a SelectionRange so the
 * callback can later scroll the view back to that range.
 */
package app.reader3;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;
import app.reader.scroll.SelectionRange;
import app.snippet.TextSnippet;
import textview.TextPosition;
import textview.SelectionState;

public class DictionaryAction extends ReaderAction {

	public DictionaryAction(FBReader fbreader, ReaderController reader) {
		super(fbreader, reader);
	}

	@Override
	public void execute(Object... params) {
		final ReaderTextView view = (ReaderTextView)controller.currentView;

		SelectionState selection = view.selection;
		final SelectionRange range;
		// A range is built only when a selection exists and both of its ends are known; otherwise
		// the action does nothing.
		if (selection != null) {
			TextPosition start = selection.getStartPosition();
			TextPosition end = selection.getEndPosition();
			if (start != null && end != null) {
				range = new SelectionRange(view, start, end);
			} else {
				range = null;
			}
		} else {
			range = null;
		}

		TextSnippet snippet = view.getSelectionArea();
		if ((range != null) && (snippet != null)) {
			// The flag is true only when exactly one character is selected.
			org.geometerplus.android.fbreader.dict.c_2.g(
			    reader, snippet.getText(), view.countSelectedChars() == 1,
			    view.getSelectionStartY(), view.getSelectionEndY(),
			    new Runnable() {
			    	@Override
			    	public void run() {
			    		// Runs after clearSelection, so it relies on the range captured above
			    		// rather than on the live selection.
			    		view.pendingScroll(range);
			    		((ZLAndroidWidget) controller.getViewWidget()).postInvalidate();
			    	}
			    }
			);
			view.clearSelection();
		}
	}
}
