/*
 * Runs one reader task in a serial queue: it marks itself as the reader's current task, lays out
 * the reading view and, once the view holder is ready, hands a finish action to ChainedRunnable2;
 * finish clears the mark, runs the callback and starts the next pending task.
 */
package app.prefs;

import app.display.DensityUtil;

public class ChainedRunnable implements Runnable {

    public final ReaderScreen2 reader;
    public final ReaderScreen2.OpenCallback state;
    public final Runnable callback;

    public ChainedRunnable(ReaderScreen2 reader, ReaderScreen2.OpenCallback state, Runnable callback) {
        this.reader = reader;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void run() {
        reader.currentTask = this;

        ReaderScreen2.OpenCallback openCallback = state;
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                reader.currentTask = null;

                if (callback != null) {
                    callback.run();
                }

                // Start the next queued task once nothing else is running
                if (reader.currentTask == null && reader.pendingTasks.size() > 0) {
                    Runnable first = reader.pendingTasks.getFirst();
                    reader.pendingTasks.removeFirst();

                    first.run();
                }
            }
        };

        // state must be a ReaderRef; any other OpenCallback throws ClassCastException here.
        ReaderRef ref = (ReaderRef) openCallback;
        ReaderScreen2 screen = ref.screen;
        screen.layoutView(screen.readingView);

        DensityUtil.runWhenReady(ref.screen.readingView.viewHolder, new ChainedRunnable2(ref, finish));
    }
}
