/*
 * Animation listener whose start, end and repeat callbacks all do nothing, for callers that must
 * supply a listener.
 */
package app.reading;

import android.view.animation.Animation;

public class IdleAnimationListener implements Animation.AnimationListener {

    public IdleAnimationListener() {

    }

    public void onAnimationEnd(Animation animation) {

    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {

    }

}
