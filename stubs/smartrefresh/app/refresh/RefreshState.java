// Stand-in for SmartRefreshLayout 1.x constant.RefreshState (named app.refresh by its callers):
// where the layout is in a pull, refresh or load-more.
package app.refresh;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading
}
