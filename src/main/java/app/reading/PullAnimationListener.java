/*
 * When its animation ends, posts the controller's hideRunnable to the controller's main-thread
 * handler. That runnable resets the bookmark icon and applies any bookmark change.
 */
package app.reading;

import android.view.animation.Animation;

public class PullAnimationListener implements Animation.AnimationListener {
    public final BookmarkHintController controller;

    public PullAnimationListener(BookmarkHintController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        controller.mainHandler.post(controller.hideRunnable);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
