/*
 * Pairs an activity with its reading host for helpers such as RefreshLayoutRunnable. footnoteTip
 * stays null until it is assigned.
 */
package app.reading;

import android.app.Activity;

public class ReaderContext {

    public final Activity activity;

    public final ReadingHost readingHost;

    public TipPopup footnoteTip;

    public ReaderContext(Activity activity, ReadingHost readingHost) {
        this.activity = activity;
        this.readingHost = readingHost;
    }
}
