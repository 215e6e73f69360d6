package reader;

import app.reader4.BookSource;
import app.reader4.PageCursor;
import app.reader4.PageListener;

// forwards to the spread's listener once both pages have reported
public class ReadyListener implements PageListener {

    // the spread view
    public final SpreadPageView.SpreadListener owner;

    // per-page states
    public boolean firstEnded, secondEnded;
    public boolean firstStarted, secondStarted;

    // constructor
    public ReadyListener(final SpreadPageView.SpreadListener view) {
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
        if (cursor == owner.view.firstPage) {
            firstStarted = true;
        } else if (cursor == owner.view.secondPage) {
            secondStarted = true;
        }

        // when both pages have started
        if ((firstStarted) && (secondStarted)
                && (null != owner.view.navigator)) {

            // The flags are never cleared, so after both pages have started, each further report
            // notifies the navigator again; it gets a null book and the spread view as the cursor.
            owner.view.navigator.onPageStarted(null, owner.view);
        }
    }

    @Override
    public void onPageEnded(final BookSource book, final PageCursor cursor) {

        // mark the page that reported
        if (cursor == owner.view.firstPage) {
            firstEnded = true;
        } else if (cursor == owner.view.secondPage) {
            secondEnded = true;
        }
        // when both pages have ended
        if ((firstEnded) && (secondEnded)
                && (null != owner.view.navigator)) {

            // Same as for start: the navigator gets the spread view once both pages have ended,
            // and again on each later report.
            owner.view.navigator.onPageEnded(null, owner.view);
        }
    }
}
