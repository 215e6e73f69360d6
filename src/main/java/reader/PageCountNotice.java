package reader;

/**
 * Posted to the main thread with the book's page count: the pages laid out before it was known number themselves.
 */
public class PageCountNotice implements Runnable {
    public final TypesetEngine engine;
    /** -1 while a new layout has not counted its pages. */
    public final long pageCount;

    public PageCountNotice(TypesetEngine engine, long pageCount) {
        this.engine = engine;
        this.pageCount = pageCount;
    }

    @Override
    public void run() {
        if (pageCount < 0L) {
            return;
        }
        BookContext task = engine.currentTask;
        PageDrawable[] waiting;
        synchronized (task.pendingPages) {
            waiting = task.pendingPages.toArray(new PageDrawable[0]);
            task.pendingPages.clear();
        }
        for (PageDrawable page : waiting) {
            page.onPageCountChanged(engine, pageCount);
        }
    }
}
