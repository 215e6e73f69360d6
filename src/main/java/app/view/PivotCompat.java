/*
 * Sets a view's pivot through PivotAnimator when it reports support, and otherwise falls back to
 * View.setPivotX or setPivotY. On the animator path a value is recorded only when none is pending
 * or it differs from the stored one. The current pivot mode is first applied to the live view,
 * then the value is stored as pending and an update is scheduled.
 */
package app.view;

import android.view.View;

import viewanim.PivotAnimator;

public final class PivotCompat {

    public static void animatePivotX(View targetView, float pivotX) {
        if (PivotAnimator.supported) {
            PivotAnimator pivotAnimator = PivotAnimator.forView(targetView);
            // Skips repeat calls: with pivotX 50 already pending, another request for 50 schedules
            // nothing.
            if (!pivotAnimator.pending || pivotAnimator.pivotX != pivotX) {
                // The animator reaches its view through a reference that can return null, so apply
                // runs only while the view still exists.
                View view = pivotAnimator.viewRef.get();
                if (view != null) {
                    pivotAnimator.apply(pivotAnimator.pivotMode, view);
                }
                pivotAnimator.pending = true;
                pivotAnimator.pivotX = pivotX;
                pivotAnimator.scheduleUpdate();
            }
            return;
        }
        targetView.setPivotX(pivotX);
    }

    public static void animatePivotY(View targetView, float pivotY) {
        if (PivotAnimator.supported) {
            PivotAnimator pivotAnimator = PivotAnimator.forView(targetView);
            // pending is shared with the X path. While an X update is pending, a Y call whose
            // value equals the stored pivotY is skipped.
            if (!pivotAnimator.pending || pivotAnimator.pivotY != pivotY) {
                View view = pivotAnimator.viewRef.get();
                if (view != null) {
                    pivotAnimator.apply(pivotAnimator.pivotMode, view);
                }
                pivotAnimator.pending = true;
                pivotAnimator.pivotY = pivotY;
                pivotAnimator.scheduleUpdate();
            }
            return;
        }
        targetView.setPivotY(pivotY);
    }

}
