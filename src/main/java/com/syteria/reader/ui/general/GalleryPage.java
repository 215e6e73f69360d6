/*
 * Holds where one page of a GL gallery sits, its centre, rotation and scale, and turns each change
 * into a model queued under viewKey: applyTransform applies it at once, and animateTo runs a 300
 * ms Transition with a parallel gallery zoom. The initial* fields come from the start transform
 * and the current* fields track what was last queued. The rotation field picks the scrolling axis
 * through isHorizontal, and the layout helpers (fitScale, pageOffsetX/Y, fitLength) use it with
 * the bitmap size and the viewport size captured at construction. Several methods cast this object
 * to Row and the gallery to GlGallery, so both casts must hold.
 */
package com.syteria.reader.ui.general;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import app.balloon.BitmapTexture;
import app.balloon.Model;
import app.balloon.ModelAnimation;
import app.balloon.TextDrawable;
import app.balloon.Transition;
import app.balloon.TransitionListener;
import app.balloon.WebLauncher;
import app.font.EasingMath;
import bitmap.BitmapUtils;
import app.reader.gesture.Chapter.Layout;
import app.reader.gesture.Chapter.Layout.Row;
import app.reader4.ImageSource;
import com.syteria.core.ui.RotateDetector;
import com.syteria.core.ui.ScaleDetector;
import com.syteria.core.ui.SingleTapDetector;

/**
 * Position, rotation and scale of one page in the GL gallery. Changes are
 * queued on the gallery as {@link PageTransform} models.
 */
public abstract class GalleryPage {
    /**
     * animateTo, applyTransform and the zoom helpers cast this to GlGallery; it also supplies the
     * viewport size read in the constructor.
     */
    public final LinearSystem gallery;

    /**
     * The page bitmap taken from the key; its width and height drive fitScale, scaledWidth/Height
     * and the overflow test in scrollToEdge.
     */
    public final Bitmap contentBitmap;
    public PageTransform startTransform;

    /**
     * initial* hold the transform the page was created with; current* hold what was last queued.
     * animateToFit compares currentScale with initialScale.
     */
    public PointF initialPosition = null;
    public float initialRotation = 0.0F;
    public float initialScale = 1.0F;
    public PointF currentPosition = null;
    public float currentRotation = 0.0F;
    public float currentScale = 1.0F;

    /**
     * Decides the axis in isHorizontal and is what currentTransform reports; moveToPage and
     * setRotationTo copy it into currentRotation.
     */
    public float rotation = 0.0F;

    /**
     * Set from the gallery in the constructor; the layout helpers read these fields rather than
     * asking the gallery again.
     */
    public int viewportWidth;
    public int viewportHeight;
    /**
     * Starts true and is cleared by setTransform.
     */
    public boolean needsFit = true;


    public final SingleTapDetector panAnimator;
    public final RotateDetector scaleAnimator;
    public final ScaleDetector zoomAnimator;

    /**
     * Key under which this page's models are queued and looked up in the gallery's state map.
     */
    public BitmapTexture viewKey;
    /**
     * Text texture cached by getTexture and reused until a forced rebuild.
     */
    public WebLauncher pageTexture;

    /**
     * Set by onScroll and cleared at the end of animateZoomIn.
     */
    public boolean userDragging = false;

    public GalleryPage(BitmapTexture key, PageTransform startTransform, LinearSystem gallery) {
        this.viewKey = key;
        this.gallery = gallery;
        this.contentBitmap = key.bitmap;
        this.startTransform = startTransform;
        panAnimator = new SingleTapDetector();
        scaleAnimator = new RotateDetector();
        scaleAnimator.minAngle = 0.0F;
        zoomAnimator = new ScaleDetector();
        zoomAnimator.minScaleDelta = 0.01F;
        // Only scaleX seeds the scale; positions go into new PointF objects, so offsetting
        // currentPosition never moves initialPosition or touches the start transform.
        initialPosition = new PointF(startTransform.position[0], startTransform.position[1]);
        initialRotation = startTransform.rotation;
        initialScale = startTransform.scaleX;
        currentPosition = new PointF(initialPosition.x, initialPosition.y);
        currentRotation = initialRotation;
        currentScale = initialScale;

        viewportWidth = gallery.getViewportWidth();
        viewportHeight = gallery.getViewportHeight();

        rotation = initialRotation;
    }

    /**
     * Centres the page on slot index along the scrolling axis and mid-way across the other axis,
     * at fit scale, and applies it at once. rot is stored first because isHorizontal,
     * pageOffsetX/Y and fitScale all read the new rotation.
     */
    public PageTransform moveToPage(View parent, int index, float rot) {
        rotation = rot;

        if (isHorizontal()) {
            currentPosition = new PointF(pageOffsetX(index), viewportHeight / 2.0F);
        } else {
            currentPosition = new PointF(viewportWidth / 2.0F, pageOffsetY(index));
        }

        currentRotation = rotation;

        currentScale = fitScale(parent);
        return setTransform(currentPosition, currentRotation, currentScale);
    }

    /**
     * Moves the page along the scrolling axis only and drops the other component of distance.
     * While the layout's source is busy and the page sits exactly at fit scale, the drag is
     * ignored, but userDragging is still set. The cast requires this page to be a Row.
     */
    public void onScroll(PointF distance, View parent) {
        userDragging = true;
        if (((Row) this).layout.source.isBusy() && !isScaled(parent)) {
            return;
        }
        if (isHorizontal()) {
            currentPosition.offset(distance.x, 0);
        } else {
            currentPosition.offset(0, distance.y);
        }
        applyTransform(currentPosition, currentRotation, currentScale);
    }

    /**
     * Animates to the given transform over 300 ms and starts a gallery zoom from startScale at the
     * same time. The current rotation comes from the model stored for viewKey, read under the
     * states lock, and counts as 0 when no model is stored. onFinish runs whether the transition
     * ends or is cancelled. The gallery then prepares its background if Watching, or releases
     * itself if Closing.
     */
    public final void animateTo(final PointF finalPosition, final float finalRotation, final float finalScale, float startScale, final Runnable onFinish) {
        ((GlGallery) gallery).animateZoom(startScale, 300L);
        ((GlGallery) gallery).flushPending();

        GlView glView = (GlGallery) gallery;
        Model model;
        synchronized (glView.states) {
            GlView.ViewState state = glView.states.get(viewKey);
            model = state != null ? state.model : null;
        }
        PageTransform current = (PageTransform) model;
        final float delta = finalRotation - (current != null
                ? current.rotation
                : 0.0F);

        PageTransform target;
        float fin = finalRotation;
        // turn the shorter way round
        if (delta > 180.0F) {
            fin = finalRotation - 360.0F;
        } else if (delta < -180.0F) {
            fin = finalRotation + 360.0F;
        }
        // The scale is uniform, with finalScale on both axes, and z stays 0.
        target = new PageTransform(new float[] { finalPosition.x, finalPosition.y, 0.0F},
                fin, finalScale, finalScale);

        Transition transition = new Transition(target, 300L, new TransitionListener() {
            @Override
            public void onTransitionCancel(ModelAnimation animation) {
                if (onFinish != null) {
                    onFinish.run();
                }
                if (gallery.getGlGalleryStatus() == GlGallery.GalleryStatus.Watching) {
                    ((GlGallery) gallery).prepareBackground();
                }
                if (gallery.getGlGalleryStatus() == GlGallery.GalleryStatus.Closing) {
                    ((GlGallery) gallery).release();
                }
            }

            @Override
            public void onTransitionEnd(ModelAnimation animation) {
                if (onFinish != null) {
                    onFinish.run();
                }
                if (gallery.getGlGalleryStatus() == GlGallery.GalleryStatus.Watching) {
                    ((GlGallery) gallery).prepareBackground();
                }
                if (gallery.getGlGalleryStatus() == GlGallery.GalleryStatus.Closing) {
                    ((GlGallery) gallery).release();
                }
            }

            @Override
            public void onTransitionStart(ModelAnimation animation) {

            }
        });
        ((GlGallery) gallery).queueModel(viewKey, transition);
    }

    public final void animateToFit(PointF position, float rot, float zoom, Runnable onFinish) {
        // start the zoom animation from 1 only while the page still has its initial scale
        float startScale = Float.compare(currentScale, initialScale) == 0 ? 1.0F : 0.0F;
        // While the gallery is Opening, the zoom always starts from 0, overriding the value above.
        animateTo(position, rot, zoom, gallery.getGlGalleryStatus() == GlGallery.GalleryStatus.Opening ? 0.0F : startScale, onFinish);
    }

    /**
     * Re-centres the page on slot index and animates to a scale capped at 2 but never below fit.
     * Example: current 3 with fit 0.5 gives 2; current 0.3 with fit 0.5 gives 0.5.
     */
    public void animateZoomIn(final View view, final Runnable callback, int index) {
        float limit = Math.max(Math.min(2.0F, currentScale), fitScale(view));
        if (isHorizontal()) {
            currentPosition = new PointF(pageOffsetX(index), viewportHeight / 2.0F);
        } else {
            currentPosition = new PointF(viewportWidth / 2.0F, pageOffsetY(index));
        }

        currentRotation = rotation;
        currentScale = limit;
        animateTo(currentPosition, currentRotation, limit, 0.0F, callback);
        // Cleared as soon as the animation is queued, not when it finishes.
        userDragging = false;
    }

    /**
     * A zero-length Transition makes the transform take effect without animation; each call queues
     * a new model.
     */
    public final void applyTransform(PointF position, float rot, float zoom) {
        PageTransform trans = new PageTransform(new float[]{position.x, position.y, 0.0F}, rot, zoom, zoom);
        ((GlGallery) gallery).queueModel(viewKey, new Transition(trans, 0L));
    }

    /**
     * Moves along the scrolling axis, and across it only when the scaled bitmap height overflows
     * fitLength. Example: horizontal, viewport height 1920, bitmap height 1200 at scale 2 gives
     * 2400 > 1920, so delta.y is applied as well.
     */
    public void scrollToEdge(PointF delta, View parentView) {
        boolean hasFlow = Float.compare(contentBitmap.getHeight() * currentScale, fitLength()) > 0;
        if (isHorizontal()) {
            // left right
            currentPosition.offset(delta.x, hasFlow ? delta.y : 0.0F);
        } else {
            // top down
            currentPosition.offset(hasFlow ? delta.x : 0.0F, delta.y);
        }
        applyTransform(currentPosition, currentRotation, currentScale);
    }

    /**
     * Records zoom, position and rot, marks the page as fitted, queues the transform at once and
     * returns a matching model. position is kept by reference, so later offsets on currentPosition
     * also move the caller's PointF.
     */
    public PageTransform setTransform(PointF position, float rot, float zoom) {
        currentScale = zoom;
        currentPosition = position;
        rotation = rot;
        needsFit = false;
        applyTransform(position, currentRotation, currentScale);
        return new PageTransform(new float[]{position.x, position.y, 0.0F}, rot, currentScale, currentScale);
    }

    /**
     * Builds a fresh model from the current fields without queuing anything.
     */
    public PageTransform currentTransform() {
        return new PageTransform(new float[]{currentPosition.x, currentPosition.y, 0.0F}, rotation, currentScale, currentScale);
    }

    /**
     * Builds the page's text texture, or returns the cached one: title and subtitle drawn over
     * header and footer drawables. It returns null, leaving any cached texture in place, when the
     * source is empty or both meta strings are empty. The bitmap is as wide as the viewport along
     * the scrolling axis and as tall as the header plus the title and subtitle heights.
     */
    public WebLauncher getTexture(boolean force) {
        if (force || pageTexture == null) {
            int width = isHorizontal() ? viewportWidth : viewportHeight;
            Row row = (Row) this;
            Bitmap image;

            if (!row.layout.source.isEmpty()) {
                ImageSource imageSource;
                // A loaded source serves this row's page from its reader; otherwise the reader
                // loads the image at the source's own index.
                if (row.layout.source.isLoaded()) {
                    imageSource = row.layout.source.getReader().getImage(row.page);
                } else {
                    imageSource = row.layout.source.reader.load(row.layout.source.index);
                }
                int textWidth = width;
                if (!TextUtils.isEmpty(imageSource.getMeta().getTitle()) || !TextUtils.isEmpty(imageSource.getMeta().getSubtitle())) {
                    TextDrawable title = Layout.createText(row.layout, imageSource.getMeta().getTitle(), textWidth, true);
                    TextDrawable footer = Layout.createText(row.layout, imageSource.getMeta().getSubtitle(), textWidth, false);
                    int headerHeight = row.layout.chapter.header.getIntrinsicHeight();
                    int textHeight = Math.max(footer.getIntrinsicHeight() + title.getIntrinsicHeight(), 0);
                    int height = headerHeight + textHeight;
                    image = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(image);
                    // The footer fills the band below the header and the header fills the top. The
                    // title is drawn just under the header and the subtitle under the title, and
                    // save/restore undoes each translate.
                    row.layout.chapter.footer.setBounds(0, headerHeight, width, height);
                    row.layout.chapter.footer.draw(canvas);
                    row.layout.chapter.header.setBounds(0, 0, width, headerHeight);
                    row.layout.chapter.header.draw(canvas);
                    canvas.save();
                    canvas.translate(0, headerHeight);
                    title.setBounds(0, 0, textWidth, title.getIntrinsicHeight());
                    title.draw(canvas);
                    canvas.restore();
                    canvas.save();
                    canvas.translate(0, title.getIntrinsicHeight() + headerHeight);
                    footer.setBounds(0, 0, textWidth, textHeight);
                    footer.draw(canvas);
                    canvas.restore();
                } else {
                    image = null;
                }
            } else {
                image = null;
            }

            if (image == null) {
                return null;
            }

            pageTexture = new BitmapTexture(image, null);
        }
        return pageTexture;
    }

    /**
     * Bitmap length along the scrolling axis times scale; vertical pages swap width and height.
     */
    public final float scaledWidth(float scale) {
        return (isHorizontal() ? contentBitmap.getWidth() : contentBitmap.getHeight()) * scale;
    }

    /**
     * Bitmap length across the scrolling axis times scale.
     */
    public final float scaledHeight(float scale) {
        return (isHorizontal() ? contentBitmap.getHeight() : contentBitmap.getWidth()) * scale;
    }

    public final float centerX(float scale) {
        return EasingMath.ease(scaledWidth(scale), viewportWidth, 2f, viewportWidth / 2.0F);
    }

    public final float centerY(float scale) {
        return EasingMath.ease(scaledHeight(scale), viewportHeight, 2f, viewportHeight / 2.0F);
    }

    /**
     * Example: viewport width 1000 and scaled width 1400 give 500 - 200 = 300.
     */
    public final float offsetX(float scale) {
        return viewportWidth / 2.0F - (scaledWidth(scale) - viewportWidth) / 2.0F;
    }

    public final float offsetY(float scale) {
        return viewportHeight / 2.0F - (scaledHeight(scale) - viewportHeight) / 2.0F;
    }

    /**
     * Largest scale at which both bitmap sides fit: width against the viewport length along the
     * scrolling axis, height against fitLength. Example: horizontal, 1080x1920 viewport, 540x1200
     * bitmap gives min(2.0, 1.6) = 1.6.
     */
    public final float fitScale(View view) {
        return Math.min((float) (isHorizontal() ? viewportWidth : viewportHeight) / contentBitmap.getWidth(), (float) fitLength() / contentBitmap.getHeight());
    }

    /**
     * Centre of slot page: half a viewport per slot, plus 20 per gap after the first. Example:
     * width 1080 and page 2 give 1080 + 20 = 1100; page 0 gives -20.
     */
    public final float pageOffsetX(int page) {
        return viewportWidth * page / 2.0F + (page - 1) * 20;
    }

    public final float pageOffsetY(int page) {
        return viewportHeight * page / 2.0F + (page - 1) * 20;
    }

    /**
     * Viewport length across the scrolling axis.
     */
    public final int fitLength() {
        return isHorizontal() ? viewportHeight : viewportWidth;
    }

    /**
     * The comparison is exact, so only 0, 180 and -180 count as horizontal; 90, 360 or any other
     * value counts as vertical.
     */
    public final boolean isHorizontal() {
        return rotation == 0.0F || rotation == 180.0F || rotation == -180.0F;
    }

    /**
     * True whenever the scale differs from fit by any amount, since Float.compare is exact.
     */
    public boolean isScaled(View view) {
        return Float.compare(currentScale, fitScale(view)) != 0;
    }

    /**
     * Sets the new rotation and re-centres the page on slot page at fit scale. It then either
     * animates there or applies the transform at once through scrollToEdge with a zero delta, and
     * always returns true.
     */
    public boolean setRotationTo(View view, float rot, int page, boolean animate) {
        rotation = rot;
        currentRotation = rotation;
        if (isHorizontal()) {
            currentPosition = new PointF(pageOffsetX(page), viewportHeight / 2.0F);
        } else {
            currentPosition = new PointF(viewportWidth / 2.0F, pageOffsetY(page));
        }
        currentScale = fitScale(view);
        if (animate) {
            animateTo(currentPosition, currentRotation, currentScale, 0.0F, null);
        } else {
            scrollToEdge(new PointF(0, 0), view);
        }
        return true;
    }
}
