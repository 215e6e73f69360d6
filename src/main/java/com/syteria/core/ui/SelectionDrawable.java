/*
 * Draws the selection highlight of a LinearSelectableView by painting the view's itemsBackground
 * twice: in this drawable's state outside the selected item's bounds, and in the selected state
 * inside them. The highlight rectangle is the selectedView's bounds. While selectionAnimation is
 * set, it is instead an interpolation from the animation's fromView to its toView, driven by the
 * transformation's alpha. During an animation draw calls invalidateSelf after each frame to keep
 * redrawing. The invalidating flag, set for the length of draw, lets invalidateDrawable drop
 * invalidations that itemsBackground raises from the setState and setBounds calls made here.
 */
package com.syteria.core.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import app.display.DensityUtil;
import app.pool2.ObjectPool;

/**
 * 选择前景视图
 */
public class SelectionDrawable extends InsetDrawable {

    /**
     * 当前容器视图
     */
    public final LinearSelectableView selectableView;
    /**
     * 是否正在底图绘制
     */
    public boolean invalidating = false;

    /**
     * 构造前景视图
     *
     * @param selectableView 容器视图组件
     * @param drawable       视图资源
     * @param inset          内联
     */
    public SelectionDrawable(LinearSelectableView selectableView, Drawable drawable, int inset) {
        super(drawable, inset);
        this.selectableView = selectableView;
    }

    /*
     * 根据动画执行情况绘制选择背景
     * (non-Javadoc)
     * @see android.graphics.drawable.InsetDrawable#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        this.invalidating = true;

        final ObjectPool<Rect> rectPool = DensityUtil.RECT_POOL;
        final Rect panel = rectPool.acquire();
        final AlphaAnimation animation = this.selectableView.selectionAnimation;
        if (animation != null) {
            // The animation is started lazily on the first draw, so it takes its start time from
            // the getTransformation call below.
            if (!animation.hasStarted()) {
                this.selectableView.selectionAnimation.start();
            }

            // 按动画进度在起止选项区域之间插值
            final LinearSelectableView.SelectionAnimation selection = this.selectableView.selectionAnimation;
            final long drawingTime = this.selectableView.getDrawingTime();
            final ObjectPool<Transformation> transformationPool = DensityUtil.TRANSFORMATION_POOL;
            final Transformation transformation = transformationPool.acquire();
            final Rect fromRect = rectPool.acquire();
            final Rect toRect = rectPool.acquire();
            selection.getTransformation(drawingTime, transformation);
            if (selection.toView != null && selection.toView.getParent() == this.selectableView) {
                if (selection.fromView != null && selection.fromView.getParent() == this.selectableView) {
                    LinearSelectableView.getChildBounds(this.selectableView, fromRect, selection.fromView);
                    LinearSelectableView.getChildBounds(this.selectableView, toRect, selection.toView);
                    // Each edge is interpolated linearly: a from left of 0, a to left of 200 and
                    // alpha 0.25 give 0.25 * 200 + 0 = 50.
                    panel.left = Math.round(transformation.getAlpha() * (toRect.left - fromRect.left) + fromRect.left);
                    panel.top = Math.round(transformation.getAlpha() * (toRect.top - fromRect.top) + fromRect.top);
                    panel.right = Math.round(transformation.getAlpha() * (toRect.right - fromRect.right) + fromRect.right);
                    panel.bottom = Math.round(transformation.getAlpha() * (toRect.bottom - fromRect.bottom) + fromRect.bottom);
                } else {
                    // Without a fromView inside this container, the highlight sits directly on
                    // toView.
                    LinearSelectableView.getChildBounds(this.selectableView, panel, selection.toView);
                }
            } else {
                // If toView is no longer a child here, the panel is empty and only the unselected
                // background is drawn.
                panel.setEmpty();
            }
            transformationPool.release(transformation);
            rectPool.release(fromRect);
            rectPool.release(toRect);
            // Another frame is requested for as long as selectionAnimation is non-null.
            this.invalidateSelf();
        } else {
            LinearSelectableView.getChildBounds(this.selectableView, panel, this.selectableView.selectedView);
        }

        this.selectableView.itemsBackground.setState(this.getState());
        this.selectableView.itemsBackground.setBounds(0, 0, this.selectableView.getWidth(), this.selectableView.getHeight());

        // Horizontal: the strips left and right of the panel are drawn over the full height. An
        // empty all-zero panel gives an empty left strip and a right strip that covers the whole
        // view.
        if (this.selectableView.getOrientation() == LinearLayout.HORIZONTAL) {
            canvas.save();
            canvas.clipRect(0, 0, panel.left, this.selectableView.getHeight());
            this.selectableView.itemsBackground.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.clipRect(panel.right, 0, this.selectableView.getWidth(), this.selectableView.getHeight());
            this.selectableView.itemsBackground.draw(canvas);
            canvas.restore();
        } else {
            // Vertical: the strips above and below the panel are drawn over the full width, with
            // the same empty-panel result.
            canvas.save();
            canvas.clipRect(0, 0, this.selectableView.getWidth(), panel.top);
            this.selectableView.itemsBackground.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.clipRect(0, panel.bottom, this.selectableView.getWidth(), this.selectableView.getHeight());
            this.selectableView.itemsBackground.draw(canvas);
            canvas.restore();
        }

        // The shared itemsBackground is switched to the selected state only for the panel area;
        // the next draw sets it back from getState.
        if (!panel.isEmpty()) {
            canvas.save();
            canvas.clipRect(panel);
            this.selectableView.itemsBackground.setState(LinearSelectableView.getSelectedState());
            this.selectableView.itemsBackground.setBounds(0, 0, this.selectableView.getWidth(), this.selectableView.getHeight());
            this.selectableView.itemsBackground.draw(canvas);
            canvas.restore();
        }

        // The panel Rect goes back to the pool only after its last use in the drawing above.
        rectPool.release(panel);
        this.invalidating = false;
    }

    /*
     * 底图绘制中不需要重置绘制
     * (non-Javadoc)
     * @see android.graphics.drawable.InsetDrawable#invalidateDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        // Skipping these stops a draw from scheduling itself through the state and bounds changes
        // it makes; all other invalidations pass through.
        if (this.invalidating && who == this.selectableView.itemsBackground) return;

        super.invalidateDrawable(who);
    }
}
