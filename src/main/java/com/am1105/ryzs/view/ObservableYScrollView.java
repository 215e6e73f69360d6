package com.am1105.ryzs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that also reports every scroll offset change to a ScrollListener, and the
 * start and the stop of scrolling to a status listener. Scrolling counts as stopped once the
 * offset has not changed for STOP_DELAY ms.
 */
public class ObservableYScrollView extends NestedScrollView {

    private static final long STOP_DELAY = 100;

    private ScrollListener scrollListener;
    private ObservableScrollView.OnScrollStatusListener statusListener;
    private boolean scrolling;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            if (statusListener != null) {
                statusListener.onScrollStopped();
            }
        }
    };

    public ObservableYScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnObservableScrollViewListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnScrollStatusListener(ObservableScrollView.OnScrollStatusListener listener) {
        statusListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        if (!scrolling) {
            scrolling = true;
            if (statusListener != null) {
                statusListener.onScrollStarted();
            }
        }
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, STOP_DELAY);
    }

    public interface ScrollListener {

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
