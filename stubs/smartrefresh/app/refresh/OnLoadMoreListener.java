// Stand-in for SmartRefreshLayout 1.x listener.OnLoadMoreListener (named app.refresh by its callers):
// called when the user pulls the layout up at the end of its content to load more.
package app.refresh;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayoutArgs refreshLayout);
}
