/*
 * Closes the scan tip screen when the attached view is clicked, by finishing the activity with no
 * other work.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.ScanTipShowActivity;

public class ScanTipCloseListener implements View.OnClickListener {
    public final ScanTipShowActivity activity;

    public ScanTipCloseListener(ScanTipShowActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }
}
