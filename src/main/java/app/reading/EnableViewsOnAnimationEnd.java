/*
 * Listener that turns the overlay's code block image and code block view back on when its
 * animation ends. Start and repeat events do nothing.
 */
package app.reading;

import android.view.animation.Animation;

import com.syteria.reader.ui.reading.ReadingOverlay;

public class EnableViewsOnAnimationEnd implements Animation.AnimationListener {
    public final ReadingOverlay readingView;

    public EnableViewsOnAnimationEnd (ReadingOverlay readingView) {
        this.readingView = readingView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        readingView.codeBlockImage.setEnabled(true);
        readingView.codeBlockView.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
