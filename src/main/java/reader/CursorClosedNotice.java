package reader;

import app.reader4.PageCursor;
import app.reader4.PageListener;

/**
 * Posted to the main thread when a page has been rendered: tells the page observers.
 */
public class CursorClosedNotice implements Runnable {
    public final TypesetEngine engine;
    public final PageCursor cursor;

    public CursorClosedNotice(TypesetEngine engine, PageCursor cursor) {
        this.engine = engine;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        for (PageListener observer : engine.observers) {
            observer.onPageEnded(engine, cursor);
        }
    }
}
