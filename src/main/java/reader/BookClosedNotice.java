package reader;

import app.reader4.BookListener;

/**
 * Posted to the main thread after the book is closed: tells the book listeners.
 */
public class BookClosedNotice implements Runnable {
    public final TypesetEngine engine;

    public BookClosedNotice(TypesetEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        for (BookListener listener : engine.listeners) {
            listener.onClose(engine);
        }
    }
}
