// Stand-in for the task SmartRefreshLayout 1.x runs from autoRefresh (named app.refresh.SmoothScrollTask
// by its callers): pulls the layout down by dragRate header heights over duration ms, then refreshes.
package app.refresh;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmoothScrollTask implements Runnable {
    public final SmartRefreshLayout layout;
    public final float dragRate;
    public final int duration;

    public SmoothScrollTask(SmartRefreshLayout layout, float dragRate, int duration) {
        this.layout = layout;
        this.dragRate = dragRate;
        this.duration = duration;
    }

    @Override
    public void run() {
        layout.autoRefresh(dragRate, duration);
    }
}
