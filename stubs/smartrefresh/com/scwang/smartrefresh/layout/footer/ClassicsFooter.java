// Stand-in for SmartRefreshLayout 1.x footer.ClassicsFooter: a line of text below the content that
// says what a pull up does and how the load-more went.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.refresh.FooterView;
import app.refresh.RefreshState;
import app.refresh.SpinnerStyle;

/**
 * The library's footer shows an arrow and a progress image beside its title; this stub is a single
 * line of text.
 */
public class ClassicsFooter extends TextView implements FooterView {
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF666666);
        setTextSize(14);
        setMinHeight((int) (60 * getResources().getDisplayMetrics().density));
        setText("上拉加载更多");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        if (noMoreData) {
            return;
        }
        if (state == RefreshState.ReleaseToLoad) {
            setText("释放立即加载");
        } else if (state == RefreshState.Loading) {
            setText("正在加载...");
        } else if (state == RefreshState.PullUpToLoad || state == RefreshState.None) {
            setText("上拉加载更多");
        }
    }

    @Override
    public void onFinish(boolean success) {
        if (!noMoreData) {
            setText(success ? "加载完成" : "加载失败");
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
    }
}
