// Stand-in for SmartRefreshLayout 1.x api.RefreshLayout (named app.refresh.RefreshLayoutArgs by its
// callers): the layout handed to the refresh and load-more listeners.
package app.refresh;

public interface RefreshLayoutArgs {
}
