package app.reading;

import android.content.Context;

import app.reader4.BookPosition2;
import app.reader4.PathLocator;

/**
 * The page seek panel's link to the reader: the seek buttons move through the book with it.
 */
public class SeekPageMenu {

    /**
     * The host as the seek panel drives it.
     */
    public interface Reader extends ReadingHost {
        /**
         * Sets the reading flags in set and clears those in clear.
         */
        void updateReadingMode(int set, int clear);

        /**
         * Back to the page left by the last jump.
         */
        void goBackward();

        /**
         * Forward again to the page a goBackward left.
         */
        void goForward();

        void turnToPrevPage();

        void turnToNextPage();

        void gotoPosition(BookPosition2 position);

        void jumpTo(PathLocator position);

        BookPosition2 getCurrentPageRange();

        ReadingHost getNotifier();
    }

    /**
     * Receives the page the reader seeks to.
     */
    public abstract static class SeekCallback implements SeekPageView.Callback {
        public final SeekPageMenu menu;

        public SeekCallback(SeekPageMenu menu) {
            this.menu = menu;
        }

        public abstract void onSeek(long page);

        public void seekToPage(int page) {
            onSeek(page);
        }
    }

    public final Context context;
    public final Reader reader;

    public SeekPageMenu(Context context, Reader reader) {
        this.context = context;
        this.reader = reader;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
