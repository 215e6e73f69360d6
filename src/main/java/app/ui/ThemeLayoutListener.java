/*
 * One-shot layout callback that computes how far the theme header can scroll and only then
 * attaches the activity as the scroll view's listener.
 */
package app.ui;

import android.view.ViewTreeObserver;

import com.am1105.ryzs.activity.ThemeActivity;
import com.lihang.R;

public class ThemeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ThemeActivity activity;

    public ThemeLayoutListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Remove on global layout listener
        activity.findViewById(R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // For example, a 600px top image with a 150px header gives a range of 450.
        activity.headerScrollRange = activity.topImage.getHeight() - activity.headerLayout.getHeight();
        activity.scrollView.setOnObservableScrollViewListener(activity);
    }
}
