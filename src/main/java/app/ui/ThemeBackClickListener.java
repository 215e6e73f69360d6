/*
 * Click handler that finishes the theme activity it was built with, whichever view it is attached
 * to.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.ThemeActivity;

public class ThemeBackClickListener implements View.OnClickListener {
    public final ThemeActivity activity;

    public ThemeBackClickListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
