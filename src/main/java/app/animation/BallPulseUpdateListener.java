/*
 * Animator callback bound to one index of a BallPulseView: each frame it writes the animated value
 * into view.e at that index and requests a redraw.
 */
package app.animation;

import android.animation.ValueAnimator;

import com.scwang.smartrefresh.layout.footer.ballpulse.BallPulseView;

public class BallPulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BallPulseView view;
    public final int index;

    public BallPulseUpdateListener(BallPulseView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes the animator yields Float values; any other type throws
        // ClassCastException.
        view.e[index] = (float) animation.getAnimatedValue();
        view.postInvalidate();
    }
}
