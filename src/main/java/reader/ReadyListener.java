package reader;

import app.reader4.BookSource;
import app.reader4.PageCursor;
import app.reader4.PageListener;

// forwards to the spread's listener once both pages have reported
public class ReadyListener implements PageListener {

    // the spread view
    public final SpreadListener owner;

    // per-page states
    public boolean firstEnded, secondEnded;
    public boolean firstStarted, secondStarted;

    // constructor
    public ReadyListener(final SpreadListener view) {
        owner = view;
        firstEnded = false;
        secondEnded = false;
        firstStarted = false;
        secondStarted = false;
    }

    /**
     * Pages are matched by identity; a cursor that is neither page sets no flag but still runs the
     * check below.
     */
    @Override
    public void onPageStarted(final BookSource book, final PageCursor cursor) {

        // mark the page that reported
        if (cursor == owner.owner.firstPage) {
            firstStarted = true;
        } else if (cursor == owner.owner.secondPage) {
            secondStarted = true;
        }

        // when both pages have started
        if ((firstStarted) && (secondStarted)
                && (null != owner.owner.navigator)) {

            // The flags are never cleared, so after both pages have started, each further report
            // notifies the navigator again; it gets a null book and the spread view as the cursor.
            owner.owner.navigator.onPageStarted(null, owner.owner);
        }
    }

    @Override
    public void onPageEnded(final BookSource book, final PageCursor cursor) {

        // mark the page that reported
        if (cursor == owner.owner.firstPage) {
            firstEnded = true;
        } else if (cursor == owner.owner.secondPage) {
            secondEnded = true;
        }
        // when both pages have ended
        if ((firstEnded) && (secondEnded)
                && (null != owner.owner.navigator)) {

            // Same as for start: the navigator gets the spread view once both pages have ended,
            // and again on each later report.
            owner.owner.navigator.onPageEnded(null, owner.owner);
        }
    }
}
