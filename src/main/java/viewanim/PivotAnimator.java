package viewanim;

import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Pivot for views on platforms whose views have no pivot of their own (before API 11): the pivot
 * is kept here per view and applied on the view's next frame. Newer platforms set the pivot on the
 * view itself (supported is false there). (needed by app.view.PivotCompat, used by
 * WebZoomToggleListener)
 */
public class PivotAnimator {

    public static final boolean supported = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    public static final WeakHashMap<View, PivotAnimator> animators = new WeakHashMap<View, PivotAnimator>();

    public final WeakReference<View> viewRef;
    public boolean pending = false;
    public int pivotMode = 0;
    public float pivotX = 0f;
    public float pivotY = 0f;

    public PivotAnimator(View view) {
        viewRef = new WeakReference<View>(view);
    }

    public static synchronized PivotAnimator forView(View view) {
        PivotAnimator animator = animators.get(view);
        if (animator == null) {
            animators.put(view, animator = new PivotAnimator(view));
        }
        return animator;
    }

    /** Redraws view with the pivot held now, in mode (0 absolute pixels). */
    public void apply(int mode, View view) {
        pivotMode = mode;
        view.invalidate();
    }

    /** Applies the new pivot on the view's next frame. */
    public void scheduleUpdate() {
        final View view = viewRef.get();
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                apply(pivotMode, view);
            }
        });
    }
}
