// Stand-in for SmartRefreshLayout 1.x api.RefreshFooter (named app.refresh.FooterView by its callers):
// the view shown below the content while loading more, told of each state of the layout.
package app.refresh;

import android.view.View;

public interface FooterView {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void onStateChanged(RefreshState state);

    void onFinish(boolean success);

    void setNoMoreData(boolean noMoreData);
}
