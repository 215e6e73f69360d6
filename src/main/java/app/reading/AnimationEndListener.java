/*
 * When an animation ends, this listener covers the presenter's page frame with a solid black
 * foreground. Its start and repeat callbacks do nothing.
 */
package app.reading;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.Animation;

import com.syteria.reader.ui.reading.BaseReadingPresenter;

public class AnimationEndListener implements Animation.AnimationListener {
	
	public final BaseReadingPresenter readerView;

	public AnimationEndListener(BaseReadingPresenter readerView) {
		this.readerView = readerView;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A new drawable is made each time the animation ends, so the frame stays black until its
		// foreground is replaced.
		ColorDrawable mask = new ColorDrawable(Color.BLACK);
		readerView.readingView.getPageFrameView().setForeground(mask);
	}
}
