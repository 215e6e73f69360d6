package reader;

import app.reader4.BookListener;

/**
 * Posted to the main thread when the book cannot be opened: the listeners hear it closed.
 */
public class OpenFailedNotice implements Runnable {
    public final TypesetEngine engine;

    public OpenFailedNotice(TypesetEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        for (BookListener listener : engine.listeners) {
            listener.onClose(engine);
        }
    }
}
