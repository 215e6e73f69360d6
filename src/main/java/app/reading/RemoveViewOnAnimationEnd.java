/*
 * When its animation ends, removes the overlay's code block view from the overlay's reading view
 * container. The view therefore stays attached while it animates. Start and repeat events do
 * nothing.
 */
package app.reading;

import android.view.animation.Animation;

import com.syteria.reader.ui.reading.ReadingOverlay;

public class RemoveViewOnAnimationEnd implements Animation.AnimationListener {
    public final ReadingOverlay readingView;

    public RemoveViewOnAnimationEnd(ReadingOverlay readingView) {
        this.readingView = readingView;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        readingView.readingView.removeView(readingView.codeBlockView);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
