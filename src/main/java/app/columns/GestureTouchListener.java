/*
 * Turns single taps on a RecyclerView into clicks on the child under the finger. It watches the
 * touch stream without ever taking it over.
 */
package app.columns;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的点击手势：单击列表项时执行该项视图的点击
 */
public class GestureTouchListener implements RecyclerView.OnItemTouchListener {

    public final RecyclerView recyclerView;
    public final GestureDetectorCompat detector;

    public GestureTouchListener(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        detector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A tap where there is no child, or on a child without a click listener, is
                // reported as unhandled.
                return child != null && child.performClick();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        detector.onTouchEvent(e);
        // Returning false leaves scrolling and the children's own touch handling untouched.
        // Because nothing is intercepted, onTouchEvent gets no events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
