/*
 * Shows a swipeable gallery of the image cells held by a PageView model, with either a scrolling
 * thumbnail strip or an indicator marking the current image. ImagesView, a FlowPagesView, gets one
 * page per cell from ImagePageAdapter. GalleryPosition is the page anchor and moves between
 * indices with wrap-around. When the current page changes, the listener writes the index back to
 * the model, moves the highlight in the strip or indicator, and attaches a GIF decoder when
 * needed. The model, imagesView and either thumbnailStrip or indicator must be set before measure
 * and layout, which read them directly and take every rectangle from the model.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mibenex.readercore.R;
import com.syteria.core.ui.LinearScrollView;
import com.syteria.reader.ui.general.FlowPagesView;
import com.syteria.reader.ui.general.PagesView;

import app.reader4.GifContainer;
import app.reader4.ImageSource;
import app.reader4.PageView;
import app.reading.AllowListDrawFilter;
import app.display.DensityUtil;
import app.prefs.HashUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GalleryView extends RelativeLayout {

    /**
     * Each child is expected to be a ViewGroup whose first child is an ImageView; the selected
     * position is marked by swapping the two drawables on those image views.
     */
    public static class GalleryIndicator extends LinearLayout {
        public GalleryIndicator(Context context, Drawable selectedDrawable, Drawable unselectedDrawable) {
            super(context);

            this.selectedDrawable = selectedDrawable;
            this.unselectedDrawable = unselectedDrawable;
        }

        /**
         * Clears the old selection before marking the new one, so at most one child shows
         * selectedDrawable. selectedIndex starts at 0, so the first call resets child 0. An index
         * with no child makes getChildAt return null and the cast call throw.
         */
        public void setSelectedIndex(int index) {
            ((ImageView) ((ViewGroup) getChildAt(selectedIndex)).getChildAt(0)).setImageDrawable(unselectedDrawable);
            ((ImageView) ((ViewGroup) getChildAt(index)).getChildAt(0)).setImageDrawable(selectedDrawable);

            selectedIndex = index;
        }

        public Drawable unselectedDrawable;
        public Drawable selectedDrawable;

        public int selectedIndex;
    }

    public class GalleryPosition implements PagesView.PageAnchor {
        public GalleryPosition(int index) {
            this.index = index;
        }

        @Override
        public PagesView.PageAnchor move(int offset) {
            // Adds the offset, then folds the result back into 0..size-1 one list length per pass,
            // so offsets larger than the list wrap repeatedly. With 5 images, index 3 moved by +4
            // gives 7, then 2; index 1 moved by -7 gives -6, then -1, then 4.
            int newIndex = this.index + offset;
            // wrap around in both directions
            while (true) {
                if (newIndex < 0 || newIndex >= model.getImageCellList().size()) {
                    if (newIndex < 0)
                        newIndex += model.getImageCellList().size();
                    else
                        newIndex -= model.getImageCellList().size();
                } else
                    break;
            }
            return new GalleryPosition(newIndex);
        }

        public final int index;
    }

    /**
     * Paged view over the model's image cells. With an empty cell list it gets no adapter, no
     * listener and no initial page.
     */
    public class ImagesView extends FlowPagesView {
        public ImagesView(Context context) {
            super(context);
            if (model.getImageCellList().size() > 0) {
                setAdapter(new ImagePageAdapter());

                setOnCurrentPageChangeListener(new PagesView.OnCurrentPageChangeListener() {
                    @Override
                    public void onCurrentPageChanged(PagesView pagesView, PagesView.Page previousPage, PagesView.Page currentPage) {
                        // Every page comes from ImagePageAdapter or showPage with a
                        // GalleryPosition anchor, hence the cast.
                        int selectedIndex = ((GalleryPosition) currentPage.getAnchor()).index;
                        model.setCurrentPage(selectedIndex);
                        // A non-null strip takes priority; the indicator is updated only when
                        // there is no strip.
                        if (thumbnailStrip != null) {
                            if (previousPage != null) {
                                int unselectedIndex = ((GalleryPosition) previousPage.getAnchor()).index;
                                if (unselectedIndex < thumbnailStrip.getChildCount())
                                    thumbnailStrip.getChildAt(unselectedIndex).setSelected(false);
                            }

                            // The previous and new thumbnails are each changed only if the strip
                            // has a child at that index.
                            if (selectedIndex < thumbnailStrip.getChildCount()) {
                                thumbnailStrip.getChildAt(selectedIndex).setSelected(true);
                                // Zoom levels 1 and 2 place the strip beside the images in
                                // onLayout, so it scrolls vertically to the thumbnail's top; any
                                // other level scrolls horizontally to its left edge. Each
                                // direction is gated by its own flag.
                                switch (model.zoomLevel) {
                                    case 1:
                                    case 2:
                                        if (scrollVerticallyOnSelect)
                                            thumbnailStrip.scrollWithCallbacks(0, thumbnailStrip.getChildAt(selectedIndex).getTop(), 500, null, null);
                                        break;
                                    default:
                                        if (scrollHorizontallyOnSelect)
                                            thumbnailStrip.scrollWithCallbacks(thumbnailStrip.getChildAt(selectedIndex).getLeft(), 0, 500, null, null);
                                }
                            }
                        } else {
                            if (indicator != null)
                                indicator.setSelectedIndex(selectedIndex);
                        }
                        // Cell type 1 marks a GIF page; its decoder is attached only once the
                        // page becomes current, since createPage leaves such views empty.
                        if (model.getCellTypeAt(selectedIndex) == 1) {
                            // The decoder comes from the model's page list, which must hold a
                            // GifContainer at this index. It is set on the existing holder's view,
                            // which createPage left empty for this cell type.
                            GifDrawable decoder = ((GifContainer) model.getPages().get(selectedIndex)).getDecoder();
                            GifImageView view = ((ImagePageHolder) currentPage).imageView;
                            view.setImageDrawable(decoder);
                        }
                        GalleryView.this.invalidate();
                    }
                });
                showPage(new GalleryPosition(0));
            }
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            // Children are drawn unless the canvas carries an AllowListDrawFilter that allows
            // drawFilterKey. In that one case the pages are skipped for this draw pass.
            if (canvas.getDrawFilter() == null || !(canvas.getDrawFilter() instanceof AllowListDrawFilter) || !((AllowListDrawFilter) canvas.getDrawFilter()).isAllowed(drawFilterKey))
                super.dispatchDraw(canvas);
        }

        public class ImagePageAdapter extends FlowPagesView.FlowPageAdapter {
            @Override
            public PagesView.Page createPage(PagesView.PageList pages, PagesView.PageAnchor pagePos, View reusedView, ViewGroup pagesView) {
                // Each call builds a new GifImageView sized to the model's content bounds;
                // reusedView is not used.
                GalleryPosition position = ((GalleryPosition) pagePos);
                GifImageView imageView = new GifImageView(ImagesView.this.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final Rect contentBounds = model.getContentBounds();
                imageView.setLayoutParams(new FrameLayout.LayoutParams(contentBounds.width(), contentBounds.height()));
                // Type 0 shows the bitmap as is, 2 overlays a play icon, and 1 (GIF) or any other
                // value leaves the view empty here.
                switch (model.getCellTypeAt(position.index)) {
                    case 0:
                        imageView.setImageBitmap(((ImageSource) (model.getImageCellList().get(position.index))).getBitmap());
                        break;
                    case 2:
                        // draw the play icon centred over the image
                        ImageSource img = (ImageSource) (model.getImageCellList().get(position.index));
                        Bitmap pd = img.getBitmap();
                        // The play icon is decoded from resources on every call and drawn centred
                        // over a new ARGB_8888 copy, so the cell's own bitmap is left unchanged.
                        // On a 400x300 page with a 100x100 icon it lands at (150, 100); an icon
                        // larger than the page gets a negative offset and is clipped.
                        Bitmap source = BitmapFactory.decodeResource(
                                ImagesView.this.getResources(),
                                R.drawable.para_audio_play);
                        int sw = pd.getWidth();
                        int sh = pd.getHeight();
                        int dw = source.getWidth();
                        int dh = source.getHeight();
                        Bitmap belowbitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(belowbitmap);
                        canvas.drawBitmap(pd, 0, 0, null);
                        canvas.drawBitmap(source, (sw - dw) / 2, (sh - dh) / 2, null);
                        canvas.save();
                        canvas.restore();
                        imageView.setImageBitmap(belowbitmap);
                        break;
                }

                return new ImagePageHolder(position, imageView);
            }

            @Override
            public boolean isFirstPage(PagesView.Page pageHolder) {
                // Ends are judged by index alone, 0 first and size-1 last, even though
                // GalleryPosition.move wraps past them.
                return ((GalleryPosition) pageHolder.getAnchor()).index == 0;
            }

            @Override
            public boolean isLastPage(PagesView.Page pageHolder) {
                return ((GalleryPosition) pageHolder.getAnchor()).index == model.getImageCellList().size() - 1;
            }
        }

        /**
         * Pairs a position with its image view. isReady is true because createPage sets the
         * content before returning; GIF pages are the exception and get their drawable later in
         * the page-change listener.
         */
        public class ImagePageHolder extends FlowPagesView.FlowPage {
            public ImagePageHolder(GalleryPosition galleryPosition, GifImageView imageView) {
                this.position = galleryPosition;
                this.imageView = imageView;
            }

            @Override
            public PagesView.PageAnchor getAnchor() {
                return this.position;
            }

            @Override
            public View getView() {
                return this.imageView;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            public final GifImageView imageView;

            public final GalleryPosition position;
        }
    }

    /**
     * Null selects indicator mode: onMeasure, onLayout and the page listener then use indicator
     * instead, so indicator must be set in that case.
     */
    public LinearScrollView thumbnailStrip = null;
    /**
     * Supplies the images, cell types, content and view bounds, zoom level, background and view
     * size used throughout.
     */
    public PageView model;
    public GalleryIndicator indicator;
    /**
     * Each flag controls whether the strip auto-scrolls to the new thumbnail in its direction.
     */
    public boolean scrollHorizontallyOnSelect;
    public boolean scrollVerticallyOnSelect;
    public Drawable selectedDrawable;
    public Drawable unselectedDrawable;
    public ImagesView imagesView;
    public Context context = null;

    public GalleryView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Appends num thumbnails to thumbnailStrip, which must already exist, using model.getPageAt
     * for each index from 0 to num-1. Each thumbnail is an outer padded frame, then an inner frame
     * whose background marks selection, then the image.
     */
    public final void addThumbnails(int num) {
        // Outer padding is 10dp on tablets and 5dp otherwise; onLayout uses the same value to
        // offset the strip.
        int ppadding = DensityUtil.dipToPx(getContext(), HashUtils.isTablet(context) ? 10.0F : 5.0F);
        int padding = DensityUtil.dipToPx(getContext(), 2.0F);

        for (int i = 0; i < num; i++) {
            FrameLayout frameView = new FrameLayout(this.getContext());
            frameView.setPadding(ppadding, ppadding, ppadding, ppadding);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            FrameLayout frameView2 = new FrameLayout(this.getContext());
            // The inner frame shows the frame drawable only in the selected state. The page
            // listener calls setSelected on the outer frame, and ViewGroup passes that state down
            // to its children.
            StateListDrawable selectedFrame = new StateListDrawable();
            selectedFrame.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.iv_gallery_view_frame_background));
            selectedFrame.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            frameView2.setBackground(selectedFrame);
            frameView2.setPadding(padding, padding, padding, padding);

            frameView.addView(frameView2, params1);

            ImageSource image = model.getPageAt(i);
            ImageView imageview = new ImageView(this.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            imageview.setImageBitmap(image.getBitmap());
            imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The tag stores the position so the click can show that image. Strip child order must
            // match image order, because the page listener indexes strip children by position.
            imageview.setTag(i);
            imageview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShowingImageIndex((Integer) v.getTag());
                }
            });
            frameView2.addView(imageview, params);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            thumbnailStrip.addView(frameView, lParams);
        }
    }

    public Rect getImagesBounds() {
        return model.getContentBounds();
    }

    public FlowPagesView getImagesView() {
        return imagesView;
    }

    public boolean getSlideState() {
        return model.dirty;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The model's background is stretched to the whole view before drawing, under the
        // children.
        model.getBackground().setBounds(0, 0, getWidth(), getHeight());
        model.getBackground().draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect imageBounds = model.getContentBounds();

        // The images view is placed exactly on the model's content bounds, which onMeasure also
        // used as its exact size.
        imagesView.layout(imageBounds.left, imageBounds.top, imageBounds.right, imageBounds.bottom);
        int ppadding = DensityUtil.dipToPx(this.getContext(), HashUtils.isTablet(context) ? 10.0F : 5.0F);
        if (thumbnailStrip != null) {
            Rect viewBounds = model.getViewBounds();
            // 1 and 2 place the strip beside the images, the others above or below them
            switch (model.zoomLevel) {
                case 1:
                    thumbnailStrip.layout(viewBounds.left - ppadding, imageBounds.top, viewBounds.right - ppadding, imageBounds.bottom);
                    break;
                case 2:
                    thumbnailStrip.layout(viewBounds.left + ppadding, imageBounds.top, viewBounds.right + ppadding, imageBounds.bottom);
                    break;
                case 3:
                    thumbnailStrip.layout(imageBounds.left, viewBounds.top - ppadding, imageBounds.right, viewBounds.bottom - ppadding);
                    break;
                default:
                    thumbnailStrip.layout(imageBounds.left, viewBounds.top + ppadding, imageBounds.right, viewBounds.bottom + ppadding);
            }
        } else
            indicator.layout(imageBounds.left, model.getPageCount() - ppadding - 30, imageBounds.right, model.getPageCount() - ppadding);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Rect imagesBounds = model.getContentBounds();

        if (thumbnailStrip != null) {
            Rect viewBounds = model.getViewBounds();

            // Children get exact sizes from the model's rectangles, whatever specs the parent
            // passed.
            imagesView.measure(MeasureSpec.makeMeasureSpec(imagesBounds.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imagesBounds.height(), MeasureSpec.EXACTLY));
            thumbnailStrip.measure(MeasureSpec.makeMeasureSpec(viewBounds.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewBounds.height(), MeasureSpec.EXACTLY));
        } else {
            imagesView.measure(MeasureSpec.makeMeasureSpec(imagesBounds.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imagesBounds.height(), MeasureSpec.EXACTLY));
            // The indicator is measured at the image width and a fixed 30px height, the same band
            // onLayout gives it.
            indicator.measure(MeasureSpec.makeMeasureSpec(imagesBounds.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY));
        }
        // The view's own size also comes from the model: width from getViewWidth and height from
        // getPageCount.
        setMeasuredDimension(model.getViewWidth(), model.getPageCount());
    }

    public void setShowingImageIndex(int index) {
        // Thumbnail clicks use this to show the tapped image.
        imagesView.showPage(new GalleryPosition(index));
    }

    /**
     * Key that ImagesView.dispatchDraw checks against an AllowListDrawFilter when deciding whether
     * to skip drawing its pages.
     */
    public int drawFilterKey;
}
