/*
 * After the first layout pass, computes how far the header can scroll and attaches the activity as
 * the scroll view's listener.
 */
package app.ui;

import android.view.ViewTreeObserver;

import com.am1105.ryzs.activity.ResDetailActivity;
import com.lihang.R;

public class ResDetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ResDetailActivity activity;
    
    public ResDetailLayoutListener(ResDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onGlobalLayout() {
        ViewTreeObserver obs = activity.findViewById(R.id.content)
                .getViewTreeObserver();
        // Removed first so that the measurement runs once, not on every later layout.
        obs.removeOnGlobalLayoutListener(this);
        
        // Now we can retrieve the layout dimensions
        activity.scrollRange = activity.topImage.getHeight() - activity.headerLayout.getHeight();
        activity.scrollView.setOnObservableScrollViewListener(activity);
    }
}
