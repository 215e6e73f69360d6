/*
 * Animation listener that, when an animation ends, posts its runnable to the given view's message
 * queue so it runs afterwards on that view's UI thread; start and repeat events are ignored.
 */
package app.reading;

import android.view.animation.Animation;

import com.syteria.reader.ui.reading.SlideShowView;

public class RunnableAnimationListener implements
        Animation.AnimationListener {
    public final SlideShowView view;
    public final Runnable runnable;

    public RunnableAnimationListener(SlideShowView view, Runnable runnable) {
        super();
        this.view = view;
        this.runnable = runnable;
    }

    public void onAnimationEnd(Animation arg0) {
        view.post(runnable);
    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {

    }

}
