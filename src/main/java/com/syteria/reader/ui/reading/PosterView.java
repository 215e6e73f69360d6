/*
 * Shows a poster page item as an image whose edge strip folds open in a 3D turn when the user
 * expands it. The constructor builds a PosterLayout inside the watching view and puts an expand
 * button at the bottom right; tapping it makes this view the host's active view and starts
 * watching. The WatchingView supplies the zoom center and scale, unfolds the strip in animateIn,
 * and folds it back and exits in animateOut. The poster must be both a PageImage and a CoverImage,
 * since the code casts it to each. PosterLayout draws two regions of the poster's cached bitmap
 * side by side.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.display.DensityUtil;
import bitmap.BitmapUtils;
import reader.PageDrawable.CoverImage;
import reader.PageDrawable.PageImage;
import app.reader4.ExtendedItem;
import app.reader4.ImageSource;
import app.nodes.ProviderContextWrapper;
import app.pool2.ObjectPool;
import reading.ImagesHost;
import app.reading.ReadingHost;

import com.mibenex.readercore.R;
import com.syteria.core.ui.TransformView;
import com.syteria.kernel.QzBox;
import com.syteria.kernel.QzFlowRenderOption;

public class PosterView extends DocImageView {

    public final ExtendedItem poster;

    /**
     * Content of the watching view; WatchingView animates its two containers.
     */
    public final PosterLayout posterLayout;

    public PosterView(Context context, ExtendedItem poster, Rect bounds) {
        super(context, bounds, poster);

        ProviderContextWrapper.findContextProvider(getContext()).findService(ReadingHost.class).getDocument();

        // The poster is assigned before PosterLayout is built, because that constructor reads
        // poster through the outer instance.
        this.poster = poster;

        posterLayout = new PosterLayout(getContext());
        getWatchingView().setContentView(posterLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setDrawBorder(false);

        ImageView _expandView = new android.widget.ImageView(getContext());
        _expandView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        _expandView.setImageDrawable(getResources().getDrawable(R.drawable.reading__shared__expand_poster));
        _expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DocImageView imageView = PosterView.this;
                ImagesHost host = imageView.imagesHost;
                // The button acts only when a host is set, no image is active yet and this view is
                // in the host's list. A tap while something is already being watched does nothing.
                // The host is cast to ImagesView.
                if (host != null) {
                    ImagesView imagesView = (ImagesView) host;
                    if (imagesView.activeView == null && imagesView.imageViews.contains(imageView)) {
                        imagesView.setActiveView(imageView);
                        imagesView.startWatching();
                    }
                }
            }
        });

        final FrameLayout _expandPanel = new FrameLayout(context);
        // The 15 dp padding keeps the icon away from the bottom and right edges of the panel.
        int _paddingH = DensityUtil.dip2px(context, 15);
        int _paddingV = DensityUtil.dip2px(context, 15);
        _expandPanel.setPadding(_paddingH, _paddingV, _paddingH, _paddingV);
        _expandPanel.addView(_expandView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);

        // The superclass may not have created a bottom panel. In that case one is made that spans
        // the full width along the bottom.
        if (bottomPanel == null) {
            DocImageView.BottomPanel centerPanel = new DocImageView.BottomPanel(getContext());
            bottomPanel = centerPanel;
            addView(centerPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // Clearing the panel first leaves the expand panel as its only child, anchored
        // bottom-right by _params.
        bottomPanel.removeAllViews();
        bottomPanel.addView(_expandPanel, _params);

        // Reset the panel to hidden, then show it.
        bottomPanel.targetAlpha = 0.0F;
        bottomPanel.shown = false;
        bottomPanel.transition = null;
        bottomPanel.invalidate();
        if (bottomPanel != null) {
            bottomPanel.targetAlpha = 1.0F;
            bottomPanel.shown = true;
            bottomPanel.transition = null;
            bottomPanel.invalidate();
        }

    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /**
     * Ignores the item and returns a WatchingView bound to this poster.
     */
    @Override
    public DocImageWatchingView createWatchingView(ImageSource item) {
        return new WatchingView(getContext());
    }

    public class WatchingView extends DocImageWatchingView {

        public WatchingView(Context context) {
            super(context);
        }

        /**
         * The zoom center is the middle of the poster's clip box, in the clip box's own
         * coordinates.
         */
        @Override
        public Point getContentStaticCenter() {
            Rect bounds = ((PageImage) poster).clipBox;
            return new Point(bounds.centerX(), bounds.centerY());
        }

        @Override
        public float getContentStaticScale() {
            Rect placeRect = ((PageImage) poster).bounds;
            Rect sourceRect = ((PageImage) poster).clipBox;
            // The scale fits the clip box into the placed bounds by width only. For example,
            // bounds 600 wide and a clip box 300 wide give 2.0. Height is not considered, and a
            // zero-width clip box gives Infinity under float division.
            float fitScale = (float) placeRect.width() / sourceRect.width();
            return fitScale;
        }

        /**
         * Unfolds the container that holds the edge strip, turning it from its folded angle to 0
         * over 300 ms about the seam it shares with the other half. setShowing(true) runs before
         * the motion starts.
         */
        @Override
        public void animateIn() {
            setShowing(true);
            // A layoutType of 5 puts the edge strip in the right container; any other value puts
            // it in the left.
            if (((CoverImage) PosterView.this.poster).layoutType != 5) {
                TransformView.AlphaTransform leftTransform = new TransformView.AlphaTransform();
                leftTransform.setPivot(1.0F, 0.5F);
                leftTransform.rotationY = 0.0F;
                posterLayout.leftContainer.animateTo(posterLayout.leftView, leftTransform, 300);
            } else {
                TransformView.AlphaTransform rightTransform = new TransformView.AlphaTransform();
                rightTransform.setPivot(0.0F, 0.5F);
                rightTransform.rotationY = 0.0F;
                posterLayout.rightContainer.animateTo(posterLayout.rightView, rightTransform, 300);
            }
        }

        /**
         * Folds the strip back to the same ±90 degrees PosterLayout starts with. It then calls
         * exitWatching right away, without waiting for the 300 ms animation to finish.
         */
        @Override
        public void animateOut() {
            if (((CoverImage) PosterView.this.poster).layoutType != 5) {
                TransformView.AlphaTransform leftTransform = new TransformView.AlphaTransform();
                leftTransform.setPivot(1.0F, 0.5F);
                leftTransform.rotationY = - 90.0F;
                posterLayout.leftContainer.animateTo(posterLayout.leftView, leftTransform, 300);
            } else {
                TransformView.AlphaTransform rightTransform = new TransformView.AlphaTransform();
                rightTransform.setPivot(0.0F, 0.5F);
                rightTransform.rotationY = 90.0F;
                posterLayout.rightContainer.animateTo(posterLayout.rightView, rightTransform, 300);
            }
            PosterView.this.exitWatching();
        }

        /**
         * Closing the watching view closes the whole poster view.
         */
        @Override
        public void onClose() {
            PosterView.this.close();
        }

    }

    /**
     * A horizontal row of two cropped views of the poster bitmap, each inside a TransformView so
     * it can turn about a vertical axis.
     */
    public class PosterLayout extends LinearLayout {

        public final Bitmap bitmap;
        public final Rect srcRect;
        public final Rect dstRect;

        public final View leftView;
        public final View rightView;
        public final TransformView leftContainer;
        public final TransformView rightContainer;

        public PosterLayout(Context context) {
            super(context);
            // The halves extend past their own bounds while they turn; turning off clipping keeps
            // them visible.
            setClipChildren(false);

            int _width = ((PageImage) poster).info.width;
            int _height = ((PageImage) poster).info.height;

            // The bitmap is cached on the poster, so every PosterView for the same poster reuses
            // one ARGB_8888 bitmap of info.width by info.height.
            if (((CoverImage) poster).cachedBitmap == null) {
                ((CoverImage) poster).cachedBitmap = BitmapUtils.createBitmap(((CoverImage) poster).info.width, ((CoverImage) poster).info.height, Bitmap.Config.ARGB_8888);
                // The render option and boxes are prepared, but no content is rendered into the bitmap here.
                QzFlowRenderOption option = new QzFlowRenderOption();
                option.mBitmap = ((CoverImage) poster).cachedBitmap;

                QzBox _windowBox = new QzBox(0, 0, ((CoverImage) poster).info.width, ((CoverImage) poster).info.height);
                QzBox _contentBox = new QzBox(0, 0, ((CoverImage) poster).info.width, ((CoverImage) poster).info.height);
            }
            bitmap = ((CoverImage) poster).cachedBitmap;
            // Take a 1000 by 800 poster with edgeRect (400,0,600,800). For any layoutType other
            // than 5, the left view draws edgeRect and the right view draws x 600 to 1000. For 5,
            // the left view draws x 0 to 400 and the right view draws edgeRect. Either way, the
            // edge strip is the half that folds.
            srcRect = (((CoverImage) PosterView.this.poster).layoutType != 5) ? ((CoverImage) PosterView.this.poster).edgeRect :
                    new Rect(0, 0, ((CoverImage) PosterView.this.poster).edgeRect.left, _height);
            dstRect = (((CoverImage) poster).layoutType == 5) ?
                    ((CoverImage) poster).edgeRect : new Rect(((CoverImage) poster).edgeRect.right, 0, _width, _height);

            leftView = new View(context) {
                @Override
                public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Measures to the exact region size and ignores the parent's specs, so the
                    // bitmap region is drawn at 1:1.
                    setMeasuredDimension(srcRect.width(), srcRect.height());
                }

                @Override
                public void onDraw(Canvas canvas) {
                    // Borrows a Rect from the shared pool instead of allocating one on each draw.
                    // It must be released once drawBitmap returns.
                    ObjectPool<Rect> _pool = DensityUtil.rectPool;
                    Rect _dstRect = _pool.acquire();
                    _dstRect.set(0, 0, srcRect.width(), srcRect.height());
                    canvas.drawBitmap(bitmap, srcRect, _dstRect, null);
                    _pool.release(_dstRect);
                }
            };

            rightView = new View(context) {
                @Override
                public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Same as leftView, but sized to and drawing the dstRect region.
                    setMeasuredDimension(dstRect.width(), dstRect.height());
                }

                @Override
                public void onDraw(Canvas canvas) {
                    ObjectPool<Rect> _pool = DensityUtil.rectPool;
                    Rect _dstRect = _pool.acquire();
                    _dstRect.set(0, 0, dstRect.width(), dstRect.height());
                    canvas.drawBitmap(bitmap, dstRect, _dstRect, null);
                    _pool.release(_dstRect);
                }
            };

            leftContainer = new TransformView(context);
            leftContainer.addView(leftView, new TransformView.TransformLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            rightContainer = new TransformView(context);
            rightContainer.addView(rightView, new TransformView.TransformLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // The add order puts leftContainer first in the row, so srcRect's region always sits
            // left of dstRect's region.
            addView(leftContainer, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(rightContainer, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setOrientation(android.widget.LinearLayout.HORIZONTAL);

            // The pivots sit on the shared seam: x 1.0 is the left half's right edge, and x 0.0 is
            // the right half's left edge.
            TransformView.AlphaTransform leftTransform = new TransformView.AlphaTransform();
            leftTransform.setPivot(1.0F, 0.5F);
            TransformView.AlphaTransform rightTransform = new TransformView.AlphaTransform();
            rightTransform.setPivot(0.0F, 0.5F);

            // Only the edge-strip half starts turned 90 degrees, edge-on; the other half starts
            // flat.
            if (((CoverImage) PosterView.this.poster).layoutType != 5) {
                leftTransform.rotationY = - 90.0F;
            } else {
                rightTransform.rotationY = 90.0F;
            }
            leftContainer.applyState(leftView, leftTransform);
            rightContainer.applyState(rightView, rightTransform);
        }

    }

}
