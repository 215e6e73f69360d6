package app.reader4;

/**
 * Told when a page of a book has been laid out (started) and when it has been rendered (ended).
 * The book argument may be null when a page reports on its own behalf.
 */
public interface PageListener {
    void onPageStarted(BookSource book, PageCursor cursor);

    void onPageEnded(BookSource book, PageCursor cursor);
}
