/*
 * Closes the tip screen: a click on the attached view finishes YaoQingTip2ShowActivity and changes
 * no other state.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.activity.YaoQingTip2ShowActivity;

public class YaoQingTip2CloseListener implements View.OnClickListener {
    private final YaoQingTip2ShowActivity activity;
    
    public YaoQingTip2CloseListener(YaoQingTip2ShowActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
