package reader;

import app.reader4.BookListener;

/**
 * Posted to the main thread once the table of contents is built: tells the book listeners.
 */
public class TocReadyNotice implements Runnable {
    public final TypesetEngine engine;

    public TocReadyNotice(TypesetEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        for (BookListener listener : engine.listeners) {
            listener.onLoad(engine);
        }
    }
}
