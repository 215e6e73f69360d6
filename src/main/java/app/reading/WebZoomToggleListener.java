/*
 * Each click raises the web component to the front and, depending on its ready flag, starts one of
 * two mirrored animation sets that play translation, scaleX and scaleY together. The first set
 * moves the view from its bounds offset to the origin while scaling from 1 to the smaller
 * page-to-bounds ratio; the second reverses both. Only the end listeners flip ready, reset the
 * scale to 1 and swap the layout size between the page view size and the bounds size. The resting
 * size therefore comes from layout params rather than from the scale.
 */
package app.reading;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Camera;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.view.PivotCompat;
import app.pool2.ObjectPool;
import app.display.DensityUtil;
import com.syteria.reader.ui.reading.ReadingWebCompont;

import java.util.ArrayList;

/**
 * Toggles the web view between its bounds and the document size, getPageViewWidth by
 * getPageViewHeight, by animating translation and a uniform scale.
 */
public class WebZoomToggleListener implements View.OnClickListener {
    public final ReadingWebCompont webView;

    public WebZoomToggleListener(ReadingWebCompont webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        this.webView.bringToFront();

        if (!this.webView.ready) {
            // endBounds refers to the component's own bounds Rect, while the page view size gives
            // the start rectangle.
            final Rect startBounds = new Rect(0, 0, this.webView.document.getPageViewWidth(), this.webView.document.getPageViewHeight());
            final Rect endBounds = this.webView.bounds;

            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The ready flag changes only here, at the end. The scale then returns to 1
                    // and the layout takes the page view width and height.
                    WebZoomToggleListener.this.webView.ready = true;
                    WebZoomToggleListener.this.webView.setScaleX(1f);
                    WebZoomToggleListener.this.webView.setScaleY(1f);

                    ViewGroup.LayoutParams viewWrapper = WebZoomToggleListener.this.webView.getLayoutParams();
                    viewWrapper.width = WebZoomToggleListener.this.webView.document.getPageViewWidth();
                    viewWrapper.height = WebZoomToggleListener.this.webView.document.getPageViewHeight();
                    WebZoomToggleListener.this.webView.setLayoutParams(viewWrapper);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };

            ObjectPool<Camera> cameraPool = DensityUtil.cameraPool;

            // 计算参数
            float scaleX = (float)startBounds.width() / endBounds.width();
            // Example: a page of 800x1200 over bounds of 400x800 gives 2.0 and 1.5. The smaller
            // value, 1.5, is used on both axes so the aspect ratio is kept.
            float scaleY = (float)startBounds.height() / endBounds.height();

            // 执行动画
            PivotCompat.animatePivotX(this.webView, 0f);
            // The pivot is set to 0 on both axes, so scaling is anchored at the top-left corner,
            // where the translation ends.
            PivotCompat.animatePivotY(this.webView, 0f);

            AnimatorSet set = new AnimatorSet();
            ArrayList<Animator> animatorList = new ArrayList<>();
            // Translation runs from the bounds offset to 0 while the scale moves from 1 to the
            // ratio.
            animatorList.add(DensityUtil.createFloatAnimator(this.webView,
                    "translationX", endBounds.left, 0f));
            animatorList.add(DensityUtil.createFloatAnimator(this.webView,
                    "translationY", endBounds.top, 0f));
            animatorList.add(DensityUtil.createFloatAnimator(this.webView,
                    "scaleX", 1f, scaleX < scaleY ? scaleX : scaleY));
            animatorList.add(DensityUtil.createFloatAnimator(this.webView,
                    "scaleY", 1f, scaleX < scaleY ? scaleX : scaleY));
            // All four animators start together and share the one end listener added to the set.
            set.playTogether(animatorList);
            set.addListener(listener);
            set.start();
        } else {
            // The ratio is the same as in the other branch, computed from the page view size over
            // the bounds.
            final Rect startBounds = new Rect(0, 0, this.webView.document.getPageViewWidth(), this.webView.document.getPageViewHeight());
            final Rect endBounds = this.webView.bounds;

            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ends the reverse: ready is cleared, the scale is reset and the layout is
                    // resized back to the bounds width and height.
                    WebZoomToggleListener.this.webView.ready = false;
                    WebZoomToggleListener.this.webView.setScaleX(1f);
                    WebZoomToggleListener.this.webView.setScaleY(1f);

                    ViewGroup.LayoutParams wrapper = WebZoomToggleListener.this.webView.getLayoutParams();
                    wrapper.width = WebZoomToggleListener.this.webView.bounds.width();
                    wrapper.height = WebZoomToggleListener.this.webView.bounds.height();
                    WebZoomToggleListener.this.webView.setLayoutParams(wrapper);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };

            ObjectPool<Camera> cameraPool = DensityUtil.cameraPool;

            // 计算参数
            float scaleX = (float)startBounds.width() / endBounds.width();
            float scaleY = (float)startBounds.height() / endBounds.height();

            // 执行动画
            PivotCompat.animatePivotX(this.webView, 0f);
            PivotCompat.animatePivotY(this.webView, 0f);

            AnimatorSet set = new AnimatorSet();
            ArrayList<Animator> animatorList = new ArrayList<>();
            // Mirror of the forward set: translation goes from 0 back to the bounds offset, and
            // the scale goes from the ratio back to 1.
            animatorList.add(DensityUtil.createFloatAnimator(this.webView,
                    "translationX", 0f, endBounds.left));
            animatorList.add(DensityUtil.createFloatAnimator(this.webView,
                    "translationY", 0f, endBounds.top));
            animatorList.add(DensityUtil.createFloatAnimator(this.webView,
                    "scaleX", scaleX < scaleY ? scaleX : scaleY, 1f));
            animatorList.add(DensityUtil.createFloatAnimator(this.webView,
                    "scaleY", scaleX < scaleY ? scaleX : scaleY, 1f));
            set.playTogether(animatorList);
            set.addListener(listener);
            set.start();
        }
    }
}
