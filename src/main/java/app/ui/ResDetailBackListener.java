/*
 * Click handler that finishes the resource-detail activity it was built with, whichever view it is
 * attached to.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.ResDetailActivity;

public class ResDetailBackListener implements View.OnClickListener {
    public final ResDetailActivity activity;

    public ResDetailBackListener(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
