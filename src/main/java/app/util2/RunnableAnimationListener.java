/*
 * Runs the given Runnable each time the animation it is attached to ends; start and repeat events
 * are ignored.
 */
package app.util2;

import android.view.animation.Animation;

public class RunnableAnimationListener implements Animation.AnimationListener {

    public final Runnable endAction;

    public RunnableAnimationListener(Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        endAction.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
