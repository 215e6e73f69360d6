package app.util4;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ScrollUtils {

    public static boolean canScrollDown(View view) {
        return view.canScrollVertically(1);
    }

    public static boolean canScrollUp(View view) {
        return view.canScrollVertically(-1);
    }

    public static boolean isAtBottomAtTouch(View view, MotionEvent event) {
        // 首先检查视图本身是否已滚动到底部
        if (!view.canScrollVertically(1) && view.canScrollVertically(-1) && view.getVisibility() == View.VISIBLE) {
            return true;
        }

        // 如果事件不为null且视图是一个ViewGroup，则检查子视图
        if (view instanceof ViewGroup && event != null) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            PointF pf = new PointF();
            // The first visible child under the point, in index order, decides the result. Later
            // siblings are never consulted.
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (isPointInChild(viewGroup, child, event.getX(), event.getY(), pf)) {
                    // 复制原始事件
                    MotionEvent clone = MotionEvent.obtain(event);
                    // 调整点击的坐标以适应子视图
                    clone.offsetLocation(pf.x, pf.y);
                    // 递归地检查子视图
                    boolean result = isAtBottomAtTouch(child, clone);
                    clone.recycle();
                    return result;
                }
            }
        }
        return false;
    }

    public static boolean canScrollDownAtTouch(View view, MotionEvent event) {
        // 首先检查视图本身是否可以向下滚动
        if (view.canScrollVertically(1) && view.getVisibility() == View.VISIBLE) {
            return true;
        }

        // 如果事件不为null且视图是一个ViewGroup，则检查子视图
        if (view instanceof ViewGroup && event != null) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            PointF pf = new PointF();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (isPointInChild(viewGroup, child, event.getX(), event.getY(), pf)) {
                    // 复制原始事件
                    MotionEvent clone = MotionEvent.obtain(event);
                    // 调整点击的坐标以适应子视图
                    clone.offsetLocation(pf.x, pf.y);
                    // 递归地检查子视图
                    boolean result = canScrollDownAtTouch(child, clone);
                    clone.recycle();
                    return result;
                }
            }
        }
        return false;
    }

    public static boolean isAtTopAtTouch(View view, MotionEvent event) {
        // Defaults to true and becomes false only when a visible view on the touched path can
        // scroll up.
        if (view.canScrollVertically(-1) && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup && event != null) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            PointF pf = new PointF();
            // Searches from the last child, which is drawn on top, so overlapping children resolve
            // to the topmost.
            for (int i = count; i > 0; i--) {
                View child = viewGroup.getChildAt(i - 1);
                if (isPointInChild(viewGroup, child, event.getX(), event.getY(), pf)) {
                    final MotionEvent clone = MotionEvent.obtain(event);
                    clone.offsetLocation(pf.x, pf.y);
                    boolean result = isAtTopAtTouch(child, clone);
                    clone.recycle();
                    return result;
                }
            }
        }
        return true;
    }

    /**
     * Checks whether the given point, in the parent's coordinates, lies inside
     * the visible child.
     *
     * @param parent The parent ViewGroup that contains the child view.
     * @param child  The child view to check if the point is inside.
     * @param x      The x-coordinate of the point to check.
     * @param y      The y-coordinate of the point to check.
     * @param pf     Receives the offset from the parent's to the child's
     *               coordinates when the point is inside the child.
     * @return True if the point is inside the child, false otherwise.
     */
    public static boolean isPointInChild(ViewGroup parent, View child, float x, float y, PointF pf) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] pts = new float[]{x ,y};
        // Moves the point into the child's coordinates. Example: x = 100, scrollX = 0, child left
        // = 40 gives localX = 60 and pf.x = -40.
        pts[0]+= parent.getScrollX() - child.getLeft();
        pts[1]+= parent.getScrollY() - child.getTop();

        float localX = pts[0];
        float localY = pts[1];

        float width = child.getWidth();
        float height = child.getHeight();

        // Left and top edges are inclusive, right and bottom exclusive.
        if (localX >= 0 - 0 && localY >= 0 - 0 && localX < width + 0 && localY < height + 0) {
            pf.set(pts[0] - x, pts[1] - y);
            return true;
        }
        return false;
    }
}
