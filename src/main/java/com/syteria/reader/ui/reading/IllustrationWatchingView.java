/*
 * Shows a Marker illustration at its meta size inside a FitFrameLayout. On each measure it also
 * computes the scale that would fit the illustration within the offered size or make it fill that
 * size. enableFitInside and disableFitInside choose which ratio is used. getContentScale returns
 * the value from the most recent measure, so a toggle shows only after the next measurement.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.reader4.Marker;

public class IllustrationWatchingView extends DocImageWatchingView {

    public class FitFrameLayout extends FrameLayout {
        public FitFrameLayout(Context context) {
            super(context);

            Transformation transformation = new Transformation();
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(illustration.getBitmap());
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        @Override
        public boolean drawChild(Canvas canvas, View child, long drawingTime) {
            return super.drawChild(canvas, child, drawingTime);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The child and this layout are both measured at the illustration's meta size; the
            // parent's sizes are used only to compute scale. With 1080x1920 offered and a 540x480
            // image the ratios are 2.0 and 4.0, so fitting gives 2.0 and filling gives 4.0.
            int pw = MeasureSpec.getSize(widthMeasureSpec);
            int ph = MeasureSpec.getSize(heightMeasureSpec);
            int w = illustration.getMeta().getWidth();
            int h = illustration.getMeta().getHeight();

            for (int i = 0; i < getChildCount(); i++)
                measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            // scale that fits the illustration inside the given size, or fills it
            if (fitInside)
                scale = Math.min((float) pw / w, (float) ph / h);
            else
                scale = Math.max((float) pw / w, (float) ph / h);
            setMeasuredDimension(w, h);
        }

        public float scale = 1.f;
        /**
         * Defaults to fill, the larger of the two ratios.
         */
        public boolean fitInside = false;
    }

    public IllustrationWatchingView(Context context, Marker illustration) {
        super(context);

        this.illustration = illustration;
        this.contentView = new FitFrameLayout(context);

        installContentView(this.contentView, null);
    }

    @Override
    public float getContentScale() {
        return contentView.scale;
    }

    @Override
    public void disableFitInside() {
        contentView.fitInside = false;
    }

    @Override
    public void enableFitInside() {
        contentView.fitInside = true;
    }

    public final Marker illustration;
    public final FitFrameLayout contentView;
}
