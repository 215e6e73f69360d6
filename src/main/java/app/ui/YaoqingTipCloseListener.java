/*
 * Closes the tip screen: a click on the attached view finishes YaoqingTipShowActivity and changes
 * no other state.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.YaoqingTipShowActivity;

public class YaoqingTipCloseListener implements View.OnClickListener {
    private final YaoqingTipShowActivity activity;
    
    public YaoqingTipCloseListener(YaoqingTipShowActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
