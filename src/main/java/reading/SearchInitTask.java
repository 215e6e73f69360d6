package reading;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.syteria.reader.ui.reading.SearchTextView;

/**
 * Gets the search panel ready for a new query: the input keeps its text, gets the focus with all
 * its text selected, and the soft keyboard comes up.
 */
public class SearchInitTask implements Runnable {

    public final SearchTextView view;

    public SearchInitTask(SearchTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.input.requestFocus();
        view.input.selectAll();
        InputMethodManager imm = (InputMethodManager) view.input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view.input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
