// Stand-in for the task SmartRefreshLayout 1.x posts from finishLoadMore(delayed, success, noMoreData)
// (named app.refresh.DelayedFinishTask by its callers): ends the running load-more.
package app.refresh;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DelayedFinishTask implements Runnable {
    public final SmartRefreshLayout layout;
    public final boolean success;
    public final boolean noMoreData;

    public DelayedFinishTask(SmartRefreshLayout layout, boolean success, boolean noMoreData) {
        this.layout = layout;
        this.success = success;
        this.noMoreData = noMoreData;
    }

    @Override
    public void run() {
        layout.finishLoadMore(success, noMoreData);
    }
}
