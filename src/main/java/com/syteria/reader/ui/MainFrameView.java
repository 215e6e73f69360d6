/*
 * Stacks its children in one frame. Each child with an entry in frames is sized and placed to the
 * whole display area, inset by that entry's margins. The margin rectangle is built from the
 * display metrics, passed through DensityUtil.scaleToDensity and rounded, in the same way in
 * onMeasure and onLayout, so the two must stay in step. Children without an entry take the
 * parent's specs and sit at the top-left corner.
 */
package com.syteria.reader.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.display.DensityUtil;

import java.util.HashMap;

public class MainFrameView extends ViewGroup {

    public MainFrameView(Context context) {
        this(context, null);
    }

    public MainFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keyed by child view. A child with an entry is measured and laid out even when GONE.
     */
    public final HashMap<View, MarginParams> frames = new HashMap<>();

    public static class MarginParams {
        public final Rect margins = new Rect();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

		// This view's own size is the largest child width and height, clamped by resolveSize
		// against the incoming specs.
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final MarginParams params = frames.get(child);
			if (params != null) {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				// Each pooled rectangle acquired here is released after use, and the rect is held
				// until child.measure has read it.
				Rect rect = DensityUtil.RECT_POOL.acquire();
				// Margins count from the display edges, not from this view's bounds. On a
				// 1080-pixel-wide display, left 10 and right 20 give 10 to 1060, a width of 1050
				// before scaling.
				rect.set(params.margins.left,
						params.margins.top,
						metrics.widthPixels
								- params.margins.right,
						metrics.heightPixels
								- params.margins.bottom);

				RectF rectF = DensityUtil.RECTF_POOL
						.acquire();
				rectF.set(rect);
				DensityUtil.scaleToDensity(rectF, this);
				rectF.round(rect);
				DensityUtil.RECTF_POOL.release(rectF);

				child.measure(
						MeasureSpec.makeMeasureSpec(
								rect.width(),
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(
								rect.height(),
								MeasureSpec.EXACTLY));

				DensityUtil.RECT_POOL.release(rect);
			} else if (child.getVisibility() != View.GONE) {
				child.measure(widthMeasureSpec, heightMeasureSpec);
			} else {
				continue;
			}
			width = Math.max(width, child.getMeasuredWidth());
			height = Math.max(height, child.getMeasuredHeight());
        }

        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        for (int i = 0; i < getChildCount(); i++) {

            final View child = getChildAt(i);
            final MarginParams params = frames.get(child);

            if (params != null) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                Rect rect = DensityUtil.RECT_POOL.acquire();
                rect.set(params.margins.left,
                        params.margins.top,
                        metrics.widthPixels
                                - params.margins.right,
                        metrics.heightPixels
                                - params.margins.bottom);

                RectF rectF = DensityUtil.RECTF_POOL
                        .acquire();
                rectF.set(rect);
                DensityUtil.scaleToDensity(rectF, this);
                rectF.round(rect);
                DensityUtil.RECTF_POOL.release(rectF);

                // The rectangle is computed the same way as in onMeasure, so the child is placed
                // at the size it was measured to.
                child.layout(rect.left, rect.top, rect.right, rect.bottom);

                DensityUtil.RECT_POOL.release(rect);
            } else if (child.getVisibility() != View.GONE) {
                // Children without margins get no offset and take their measured size from this
                // view's top-left.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }
}
