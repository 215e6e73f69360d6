package app.reading;

import android.content.Context;
import android.view.View;

import app.reader4.BookSource;

/**
 * The reading settings of the open book, with the page currently on screen.
 */
public class Paginator extends ReadingSettings {

    public final ReadingHost host;

    public Paginator(Context context, ReadingHost host) {
        super(context);
        this.host = host;
    }

    public BookSource getBook() {
        return host.getDocument();
    }

    /**
     * The font size the pages are laid out with; the overlay restores the screen's font size from
     * it after a video.
     */
    public int getCurrentIndex() {
        return getFontSize();
    }

    public View getCurrentView() {
        return host.getLayoutEngine().getCurrentView();
    }
}
