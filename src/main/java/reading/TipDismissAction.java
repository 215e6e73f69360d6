package reading;

import app.reading.ReaderContext;

/**
 * Runs when a footnote tip closes: the tip is forgotten, so the next footnote tap opens a new
 * one, and the page is laid out again.
 */
public class TipDismissAction implements Runnable {

    public final ReaderContext helper;

    public TipDismissAction(ReaderContext helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.footnoteTip = null;
        helper.readingHost.refreshLayout();
    }
}
