/*
 * Plays a one-off scale animation on a view about its centre, with the caller's duration, fill
 * setting and optional listener.
 */
package anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Starts simple view animations.
 */
public class AnimHelper {

    /** Scales the view about its centre; listener may be null. */
    public static void animateScale(View view, float fromX, float toX, float fromY, float toY, long duration,
                                    boolean fillAfter, Animation.AnimationListener listener) {
        // RELATIVE_TO_SELF with 0.5 puts the pivot at half the view's width and half its height,
        // so the view grows or shrinks about its middle.
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
