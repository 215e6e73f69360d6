package reader;

import app.reader4.BookListener;

// notifies the book's listeners with the current progress
public class ContentUpdater implements Runnable {

    // need a reference back to the book
    public final TypesetEngine book;

    // constructor
    public ContentUpdater(final TypesetEngine book) {
        this.book = book;
    }

    // run when posted to handler
    @Override
    public void run() {

        // nothing to do once the engine is closed
        final TypesetEngine engine = book;
        // Once the engine is closed, progress is no longer reported.
        if (engine.closed) return;

        // notify all listeners
        for (final BookListener listener : engine.listeners) {
            // Every listener gets the same engine and its current progress ratio through
            // onScaleChanged.
            listener.onScaleChanged(book, book.getProgressRatio());
        }
    }
}
