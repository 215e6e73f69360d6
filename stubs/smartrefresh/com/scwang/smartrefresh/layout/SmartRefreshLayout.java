// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.SmartRefreshLayout: a layout
// around one scrolling content view; pulled down at its top it refreshes, pulled up at its end it
// loads more, runs the listener of each and eases back when the caller finishes it. Its fields and
// methods keep the shrunk names its callers use.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.refresh.FooterView;
import app.refresh.OnLoadMoreListener;
import app.refresh.OnRefreshListener;
import app.refresh.RefreshLayoutArgs;
import app.refresh.RefreshState;
import app.refresh.SpinnerStyle;

import com.scwang.smartrefresh.layout.constant.DimensionStatus;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayoutArgs {
    /** Refresh listener. */
    public OnRefreshListener R_2;
    /** Load-more listener. */
    public OnLoadMoreListener S;
    /** Load-more enabled. */
    public boolean z;
    /** Load-more set by hand (then setting a footer does not enable it). */
    public boolean O;
    /** The footer. */
    public FooterView o0;
    /** Whether the footer has been told the current state. */
    public DimensionStatus g0 = DimensionStatus.DefaultUnNotify;
    /** Handler, present while attached to a window. */
    public Handler r0;
    /** Duration of the easing animations, ms. */
    public int f = 300;
    /** Header height: how far a pull must go to refresh, px. */
    public int d0;
    /** How far a pull may go beyond the header height, px. */
    public int h0;
    /** Current state. */
    public RefreshState u0 = RefreshState.None;
    /** Running easing animation. */
    public ValueAnimator D0;

    private boolean enableRefresh = true;
    private boolean noMoreData;
    private int spinner;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        d0 = (int) (60 * density);
        h0 = (int) (d0 * 1.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerPaint.setColor(0xFF666666);
        headerPaint.setTextSize(14 * density);
        headerPaint.setTextAlign(Paint.Align.CENTER);
        setWillNotDraw(false);
    }

    /** Refresh enabled. */
    public boolean i() {
        return enableRefresh;
    }

    /** Finishes the refresh: the content eases back to the top. */
    public void f() {
        // The library first moves to a RefreshFinish state so the header can show its finished
        // look, then eases back. This stub goes straight from Refreshing to None.
        if (u0 == RefreshState.Refreshing) {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    /** Finishes the load-more. */
    public void d() {
        finishLoadMore(true, noMoreData);
    }

    /** Finishes the load-more and marks that there is no more data. */
    public void e() {
        finishLoadMore(true, true);
    }

    /** Sets whether there is more data to load; without it a pull up loads nothing. */
    public void o(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (o0 != null) {
            o0.setNoMoreData(noMoreData);
        }
    }

    public void finishLoadMore(boolean success, boolean noMoreData) {
        // The library passes through a LoadFinish state and waits for the delay that the footer's
        // onFinish returns before easing back. Here the footer's onFinish returns nothing, and the
        // state goes straight from Loading to None.
        if (u0 == RefreshState.Loading) {
            if (o0 != null) {
                o0.onFinish(success);
            }
            setState(RefreshState.None);
            animateSpinner(0);
        }
        o(noMoreData);
    }

    /** Pulls down by dragRate header heights over duration ms, then refreshes. */
    public void autoRefresh(float dragRate, int duration) {
        setState(RefreshState.ReleaseToRefresh);
        animateSpinner((int) (d0 * dragRate), duration, new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(d0);
        if (R_2 != null) {
            R_2.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight());
        if (S != null) {
            S.onLoadMore(this);
        }
    }

    private boolean canLoadMore() {
        return z && o0 != null;
    }

    private void setState(RefreshState state) {
        u0 = state;
        if (o0 != null) {
            o0.onStateChanged(state);
        }
        invalidate();
    }

    private int footerHeight() {
        return o0 == null ? 0 : o0.getView().getMeasuredHeight();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (o0 == null || child != o0.getView()) {
                return child;
            }
        }
        return null;
    }

    private void moveSpinner(int value) {
        spinner = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (o0 != null && o0.getSpinnerStyle() != SpinnerStyle.FixedBehind) {
            o0.getView().setTranslationY(Math.min(0, value));
        }
        invalidate();
    }

    private void animateSpinner(int end) {
        animateSpinner(end, f, null);
    }

    /** Eases the content to end; then runs unless the animation is cancelled. */
    private void animateSpinner(int end, int duration, final Runnable then) {
        if (D0 != null) {
            D0.cancel();
        }
        D0 = ValueAnimator.ofInt(spinner, end);
        D0.setDuration(duration);
        D0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        D0.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (D0 == animation) {
                    D0 = null;
                }
                if (!cancelled && then != null) {
                    then.run();
                }
            }
        });
        D0.start();
    }

    /** Starts a pull when the finger moves down at the content's top or up at its end. */
    private boolean checkDrag(MotionEvent ev) {
        // This stub starts a pull only by intercepting touch events. The library also takes part
        // in nested scrolling, so it can take a pull from a scrolling child that keeps the touch
        // stream for itself.
        View content = content();
        float dy = ev.getY() - downY;
        if (!dragging && u0 == RefreshState.None && content != null && Math.abs(dy) > touchSlop) {
            if (dy > 0 ? enableRefresh && !content.canScrollVertically(-1)
                    : canLoadMore() && !content.canScrollVertically(1)) {
                dragging = true;
                downY += dy > 0 ? touchSlop : -touchSlop;
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    // The content follows half of the finger's way.
                    int value = (int) ((ev.getY() - downY) / 2);
                    value = Math.max(-footerHeight(), Math.min(d0 + h0, value));
                    if (value > 0) {
                        setStateIfChanged(value >= d0 ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else {
                        setStateIfChanged(value <= -footerHeight() && !noMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                    moveSpinner(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (u0 == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (u0 == RefreshState.ReleaseToLoad) {
                        startLoadMore();
                    } else {
                        setState(RefreshState.None);
                        animateSpinner(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setStateIfChanged(RefreshState state) {
        if (u0 != state) {
            setState(state);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        r0 = getHandler();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        r0 = null;
        if (D0 != null) {
            D0.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (o0 != null && child == o0.getView()) {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            if (o0 != null && child == o0.getView()) {
                int top = o0.getSpinnerStyle() == SpinnerStyle.FixedBehind
                        ? height - getPaddingBottom() - child.getMeasuredHeight() : height;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else {
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        if (o0 != null && g0 == DimensionStatus.DefaultUnNotify) {
            g0 = DimensionStatus.Default;
            o0.setNoMoreData(noMoreData);
            o0.onStateChanged(u0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The library lays out a separate RefreshHeader view above the content. This stub has no
        // header view and draws only this line of text in the gap.
        if (spinner > 0) {
            // The header: a line of text in the gap the pull opens above the content.
            String text = u0 == RefreshState.Refreshing ? "正在刷新..."
                    : u0 == RefreshState.ReleaseToRefresh ? "释放立即刷新" : "下拉刷新";
            float y = spinner / 2f - (headerPaint.ascent() + headerPaint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, headerPaint);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new k_2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new k_2(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new k_2(getContext(), attrs);
    }

    /** Layout params of the layout's children. */
    public static class k_2 extends MarginLayoutParams {
        public k_2(int width, int height) {
            super(width, height);
        }

        public k_2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public k_2(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
