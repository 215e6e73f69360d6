/*
 * Runnable that calls refreshLayout on the reading host held by the given ReaderContext.
 */
package app.reading;

public class RefreshLayoutRunnable implements Runnable {

    public final ReaderContext holder;

    public RefreshLayoutRunnable(ReaderContext holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.readingHost.refreshLayout();
    }
}
