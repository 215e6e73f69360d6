/*
 * Click handler that finishes the CommonBackTitleActivity it was constructed with, whichever view
 * it is attached to.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.CommonBackTitleActivity;

public class CommonBackTitleClickListener implements View.OnClickListener {
    public final CommonBackTitleActivity activity;

    public CommonBackTitleClickListener(CommonBackTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
