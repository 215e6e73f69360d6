// Stand-in for SmartRefreshLayout 1.x listener.OnRefreshListener (named app.refresh by its callers):
// called when the user pulls the layout down far enough to refresh.
package app.refresh;

public interface OnRefreshListener {
    void onRefresh(RefreshLayoutArgs refreshLayout);
}
