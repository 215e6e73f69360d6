package layout;

import app.reader4.BookSource;
import app.reader4.PageCursor;
import app.reader4.PageListener;

/**
 * A book that hears from its pages: a page laid out has started loading, a page rendered is done.
 */
public interface CursorListener extends PageListener {
    void loadCursorAsync(BookSource book, PageCursor cursor);

    void closeCursorAsync(BookSource book, PageCursor cursor);

    @Override
    default void onPageStarted(BookSource book, PageCursor cursor) {
        loadCursorAsync(book, cursor);
    }

    @Override
    default void onPageEnded(BookSource book, PageCursor cursor) {
        closeCursorAsync(book, cursor);
    }
}
