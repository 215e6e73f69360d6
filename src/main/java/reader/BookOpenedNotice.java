package reader;

import app.reader4.BookListener;

/**
 * Posted to the main thread when the book is open: tells the book listeners.
 */
public class BookOpenedNotice implements Runnable {
    public final TypesetEngine engine;
    public final long chapterCount;

    public BookOpenedNotice(TypesetEngine engine, long chapterCount) {
        this.engine = engine;
        this.chapterCount = chapterCount;
    }

    @Override
    public void run() {
        for (BookListener listener : engine.listeners) {
            listener.onOpen(engine);
        }
    }
}
