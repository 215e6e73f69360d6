/*
 * Holds helpers for views: dp-to-pixel conversion, finding the Activity behind a context, angle
 * tests for gestures, and mapping points, rects and touch events between a parent and a child
 * view. It also has short fade and slide animations and callbacks tied to layout. Parent-to-child
 * mapping reads the child's matrix from the parent when the parent is a ChildMatrixProvider, and
 * borrows a temporary inverse from matrixPool. Several lower-case pool names point at the same
 * pool objects, and aliases such as dipToPx, dp2px and scanForActivity forward to one
 * implementation.
 */
package app.display;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import app.pool2.ObjectPool;
import display.ChildMatrixProvider;

/**
 * Screen density conversions, view coordinate mapping, small view animations and the shared pools
 * of geometry objects (UI thread only).
 */
public class DensityUtil {

    /**
     * Each pool's create makes a fresh object, and reset returns one to a blank state: Rect and
     * RectF emptied, PointF set to 0,0, Transformation cleared.
     */
    public static final ObjectPool<Rect> RECT_POOL = new ObjectPool<Rect>() {
        @Override
        public Rect create() {
            return new Rect();
        }

        @Override
        public void reset(Rect item) {
            item.setEmpty();
        }
    };
    public static final ObjectPool<RectF> RECTF_POOL = new ObjectPool<RectF>() {
        @Override
        public RectF create() {
            return new RectF();
        }

        @Override
        public void reset(RectF item) {
            item.setEmpty();
        }
    };
    public static final ObjectPool<PointF> POINT_POOL = new ObjectPool<PointF>() {
        @Override
        public PointF create() {
            return new PointF();
        }

        @Override
        public void reset(PointF item) {
            item.set(0, 0);
        }
    };
    public static final ObjectPool<Camera> CAMERA_POOL = new ObjectPool<Camera>() {
        @Override
        public Camera create() {
            return new Camera();
        }

        // reset does nothing for a Camera, so a borrower cannot assume it gets an untouched one.
        @Override
        public void reset(Camera item) {
        }
    };
    public static final ObjectPool<Transformation> TRANSFORMATION_POOL = new ObjectPool<Transformation>() {
        @Override
        public Transformation create() {
            return new Transformation();
        }

        @Override
        public void reset(Transformation item) {
            item.clear();
        }
    };
    public static final ObjectPool<Matrix> matrixPool = new ObjectPool<Matrix>() {
        @Override
        public Matrix create() {
            return new Matrix();
        }

        @Override
        public void reset(Matrix item) {
            item.reset();
        }
    };
    public static final ObjectPool<Paint> paintPool = new ObjectPool<Paint>() {
        @Override
        public Paint create() {
            return new Paint();
        }

        @Override
        public void reset(Paint item) {
            // Paint.reset restores the default flags and settings, including colour and style.
            item.reset();
        }
    };
    public static final ObjectPool<float[]> floatArrayPool = new ObjectPool<float[]>() {
        @Override
        public float[] create() {
            // Nine floats, the size that Matrix.getValues and setValues use.
            return new float[9];
        }

        @Override
        public void reset(float[] item) {
            java.util.Arrays.fill(item, 0f);
        }
    };
    /**
     * These aliases are the same objects as the upper-case pools, so rectPool, pool and RECT_POOL
     * share their stored Rects.
     */
    public static final ObjectPool<Rect> rectPool = RECT_POOL;
    public static final ObjectPool<RectF> rectFPool = RECTF_POOL;
    public static final ObjectPool<PointF> pointPool = POINT_POOL;
    public static final ObjectPool<Camera> cameraPool = CAMERA_POOL;
    public static final ObjectPool<Rect> pool = RECT_POOL;

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * getDensity(context));
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getTouchSlop(Context context) {
        // Touch slop is how far, in pixels, a finger may move before a touch counts as a drag,
        // scaled for the screen.
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static int getScaledTouchSlop(Context context) {
        return getTouchSlop(context);
    }

    public static Activity getActivity(Context context) {
        // Walks down the ContextWrapper base contexts until it finds an Activity. It ends with
        // null on a plain Context, a null base, or a wrapper whose base is itself.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }

    public static Activity scanForActivity(Context context) {
        return getActivity(context);
    }

    public static Activity unwrapActivity(Context context) {
        return getActivity(context);
    }

    public static double clamp(double value, double min, double max) {
        // When min is above max the result is min: clamp(5, 10, 0) gives 10.
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Direction of the vector from -> to in degrees, counter-clockwise from the x axis with the
     * screen's y axis pointing down (so an upward move is 90).
     */
    public static double getAngle(PointF from, PointF to) {
        // The y difference is taken as from minus to, which flips the screen's downward y. From
        // (0,0), a move to (0,-10) gives atan2(10, 0) = 90 and a move to (-10,0) gives 180.
        // Results lie from -180 to 180.
        return Math.toDegrees(Math.atan2(from.y - to.y, to.x - from.x));
    }

    /**
     * Whether the line at angle (either direction) lies within [min, max] degrees.
     */
    public static boolean isAngleInRange(double angle, double min, double max) {
        // Shifting by whole half-turns from -360 to 360 treats a direction and its opposite alike:
        // angle 170 against the range [-20, 20] matches at 170 - 180 = -10.
        for (int turn = -2; turn <= 2; turn++) {
            double a = angle + turn * 180.0;
            if (a >= min && a <= max) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a vector given in the parent's space into the view's own space (undoes its scale and
     * rotation).
     */
    public static void mapVector(PointF vector, View view) {
        Matrix matrix = view.getMatrix();
        // An identity matrix would leave the vector unchanged, so the pool is not touched.
        if (matrix.isIdentity()) {
            return;
        }
        Matrix inverse = matrixPool.acquire();
        matrix.invert(inverse);
        float[] v = {vector.x, vector.y};
        // mapVectors applies scale, rotation and skew but not translation, which a vector does not
        // carry.
        inverse.mapVectors(v);
        vector.set(v[0], v[1]);
        matrixPool.release(inverse);
    }

    /**
     * The matrix the child is drawn through: its parent's own one when the parent keeps matrices
     * for its children (a ChildMatrixProvider), else the child's.
     */
    public static Matrix childMatrix(View parent, View child) {
        return parent instanceof ChildMatrixProvider ? ((ChildMatrixProvider) parent).getChildMatrix(child) : child.getMatrix();
    }

    /**
     * Parent coordinates to child coordinates.
     */
    public static void offsetPointToChild(PointF point, View parent, View child) {
        // The child's position inside the scrolled parent is undone first, then its transform.
        // With parent scrollY 100 and child top 40, y 50 becomes 110 before the inverse is
        // applied.
        point.offset(parent.getScrollX() - child.getLeft(), parent.getScrollY() - child.getTop());
        Matrix matrix = childMatrix(parent, child);
        if (!matrix.isIdentity()) {
            Matrix inverse = matrixPool.acquire();
            matrix.invert(inverse);
            float[] p = {point.x, point.y};
            inverse.mapPoints(p);
            point.set(p[0], p[1]);
            matrixPool.release(inverse);
        }
    }

    /**
     * Child coordinates to parent coordinates.
     */
    public static void offsetPointToParent(Point point, View child, View parent) {
        float[] p = {point.x, point.y};
        // This runs in the reverse order of offsetPointToChild: it applies the child's matrix,
        // then adds the child's position, subtracts the parent's scroll and rounds to whole
        // pixels.
        childMatrix(parent, child).mapPoints(p);
        point.set(Math.round(p[0]) + child.getLeft() - parent.getScrollX(), Math.round(p[1]) + child.getTop() - parent.getScrollY());
    }

    public static void offsetRectToParent(Rect rect, View child, View parent) {
        RectF r = RECTF_POOL.acquire();
        r.set(rect);
        // mapRect stores the bounding box of the transformed rect, so a rotated child gives an
        // enclosing axis-aligned box.
        childMatrix(parent, child).mapRect(r);
        r.offset(child.getLeft() - parent.getScrollX(), child.getTop() - parent.getScrollY());
        r.round(rect);
        RECTF_POOL.release(r);
    }

    /**
     * A copy of the event in the child's coordinates; the caller recycles it.
     */
    public static MotionEvent transformEvent(MotionEvent event, View parent, View child) {
        MotionEvent copy = MotionEvent.obtain(event);
        // These are the same steps as offsetPointToChild, applied to every pointer of the copy, so
        // the caller's event keeps its coordinates.
        copy.offsetLocation(parent.getScrollX() - child.getLeft(), parent.getScrollY() - child.getTop());
        Matrix matrix = childMatrix(parent, child);
        if (!matrix.isIdentity()) {
            Matrix inverse = matrixPool.acquire();
            matrix.invert(inverse);
            copy.transform(inverse);
            matrixPool.release(inverse);
        }
        return copy;
    }

    public static void convertPoint(Point point, View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        // The point is shifted by the difference of the two views' screen positions: with from at
        // (100, 200) and to at (40, 50) it moves by (60, 150).
        point.offset(a[0] - b[0], a[1] - b[1]);
    }

    public static void convertRect(Rect rect, View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        rect.offset(a[0] - b[0], a[1] - b[1]);
    }

    public static void adjustRectToView(Rect rect, View from, View to) {
        convertRect(rect, from, to);
    }

    /**
     * A rect in screen coordinates to the view's own coordinates.
     */
    public static void scaleToDensity(RectF rect, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Only the view's on-screen position is subtracted; nothing is scaled.
        rect.offset(-at[0], -at[1]);
    }

    public static ObjectAnimator createFloatAnimator(View view, String property, float from, float to) {
        return ObjectAnimator.ofFloat(view, property, from, to);
    }

    /**
     * A null end is allowed; it is skipped when the animation ends.
     */
    private static Animation.AnimationListener endListener(final Runnable end) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (end != null) {
                    end.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * Moves the view by fractions of its own size, e.g. fromY -1 slides it in from above.
     */
    public static void animateTranslate(View view, float fromX, float toX, float fromY, float toY, int duration, boolean fillAfter, Runnable end) {
        // RELATIVE_TO_SELF makes each value a multiple of the view's own width or height, so 1 on
        // x is one full width to the right.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(endListener(end));
        view.startAnimation(animation);
    }

    public static void animateAlpha(View view, float from, float to, int duration, boolean fillAfter, Runnable end) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(endListener(end));
        view.startAnimation(animation);
    }

    /**
     * Fades the view out, then runs end.
     */
    public static void fadeView(View view, Runnable end) {
        // fillAfter is false, so after the fade the view draws at full opacity again and keeps its
        // visibility; end runs once the animation ends.
        animateAlpha(view, 1f, 0f, 200, false, end);
    }

    /**
     * Shows the view and fades it in.
     */
    public static void fadeIn(View view, Runnable end) {
        // Visibility is set first so the fade from 0 to 1 can be seen.
        view.setVisibility(View.VISIBLE);
        animateAlpha(view, 0f, 1f, 200, false, end);
    }

    public static void playHideAnimation(final View view, final Runnable end) {
        animateAlpha(view, 1f, 0f, 200, false, new Runnable() {
            @Override
            public void run() {
                // Setting GONE at the end keeps the view from showing again at full opacity, since
                // fillAfter is false.
                view.setVisibility(View.GONE);
                if (end != null) {
                    end.run();
                }
            }
        });
    }

    public static void playShowAnimation(View view, Runnable end) {
        fadeIn(view, end);
    }

    private static boolean isLaidOut(View view) {
        // A zero width or height, or a pending layout request, counts as not yet laid out.
        return view.getWidth() > 0 && view.getHeight() > 0 && !view.isLayoutRequested();
    }

    /**
     * Runs the action once, at the end of the view's next layout pass.
     */
    public static void runOnLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the action runs once even though global
                // layout fires on every pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
        // asked from inside a layout pass (onLayout), that pass's end is the one awaited
        if (!view.isInLayout()) view.requestLayout();
    }

    /**
     * Runs the action now if the view has been laid out, otherwise after its layout.
     */
    public static void runAfterLayout(View view, Runnable action) {
        if (isLaidOut(view)) {
            action.run();
        } else {
            runOnLayout(view, action);
        }
    }

    /**
     * Runs the action once the view is attached and laid out.
     */
    public static void runWhenReady(View view, Runnable action) {
        // A window token shows that the view is attached. Without one, or before layout, the
        // action waits for the next layout pass.
        if (view.getWindowToken() != null && isLaidOut(view)) {
            action.run();
        } else {
            runOnLayout(view, action);
        }
    }
}
