/*
 * Makes a book page an Android Drawable. draw passes the current uptime to drawContent, which
 * shifts the canvas to the bounds' top left and clips it to their size before the subclass's
 * drawPage, then restores the canvas. Thin wrappers such as prepare, getPosition, readText,
 * readTitles, close and resetLayout forward to abstract methods. The rest is the abstract surface
 * that subclasses implement for layout state, text, hit tests and embedded media.
 */
package app.reader4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.QzParaInfo;
import com.syteria.kernel.QzStream;
import com.syteria.kernel.QzVideoInfo;
import com.syteria.kernel.epublib.QzeExternLinkInfo;
import com.syteria.kernel.epublib.QzeFootnoteInfo;

/**
 * A page (or a spread of two pages) of a book as a Drawable. Layout happens in the background;
 * counts and hit tests answer "nothing" until the page is loaded, indexed getters wait for it.
 * Points and rects are in the page's own coordinates, (0, 0) at its top left.
 */
public abstract class PageCursor extends Drawable {

    /** Posts page work to the main thread. */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** The empty page every page is rendered on: the current background at the page size. */
    public static Bitmap blankBitmap = null;
    /** The background blankBitmap was made from. */
    public static Drawable defaultBackground = new ColorDrawable(0xFFFFFFFF);

    /**
     * Stored for subclasses; the drawing code in this class doesn't read it.
     */
    public int alpha = 255;

    @Override
    public void draw(Canvas canvas) {
        // Uptime milliseconds are monotonic, so now does not jump if the wall clock is changed.
        drawContent(canvas, SystemClock.uptimeMillis());
    }

    /** Draws the page at its bounds. */
    public void drawContent(Canvas canvas, long now) {
        Rect bounds = getBounds();
        // Keeping the save count lets restoreToCount undo both translate and clip, even if
        // drawPage leaves extra saves unbalanced.
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // The clip is in translated coordinates: for example, bounds (100,50)-(500,650) give a
        // page space from (0,0) to 400 x 600.
        canvas.clipRect(0, 0, bounds.width(), bounds.height());
        drawPage(canvas, now);
        canvas.restoreToCount(save);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Ignored: a filter set here has no effect on drawing.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported opaque whatever alpha is set to.
        return PixelFormat.OPAQUE;
    }

    /** Waits until the page is laid out. */
    public void prepare() {
        // Blocks the caller; the boolean that awaitLoaded returns is dropped.
        awaitLoaded();
    }

    /** The page's place in the book, once known. */
    public BookPosition2 getPosition() {
        BookPosition2 position = getPageStateHolder();
        // Blocks until the holder reports loaded, then returns that same holder object.
        position.waitUntilLoaded();
        return position;
    }

    public String readText(Interval range) {
        return getTextOfRange(range);
    }

    public String readTitles(Interval range) {
        return getDisplayText(range);
    }

    public void close() {
        dispose();
    }

    /** Forgets what was worked out for the old settings. */
    public void resetLayout() {
        reset();
    }

    public abstract void drawPage(Canvas canvas, long now);

    /**
     * isLoaded is the non-blocking check; awaitLoaded is the blocking one that prepare uses.
     */
    public abstract boolean isLoaded();

    public abstract boolean awaitLoaded();

    public abstract boolean isDisposed();

    public abstract boolean checkLoading();

    public abstract void reset();

    public abstract void dispose();

    public abstract BookPosition2 getPageStateHolder();

    public abstract Interval getPageRange();

    public abstract long getGlobalIndex();

    public abstract PageSettings getSettings();

    public abstract void setConfig(PageSettings settings, boolean flush);

    public abstract ViewHost getViewport();

    public abstract Rect getVisibleBounds();

    public abstract Rect adjustBounds(Rect bounds);

    public abstract Rect adjustRect(Rect rect);

    public abstract String getPageText();

    public abstract String getTextOfRange(Interval range);

    public abstract String getDisplayText(Interval range);

    public abstract Rect[] getSelectionRects(Interval range);

    /**
     * Both return an Interval, even getPositionAt, which takes a single point.
     */
    public abstract Interval getSelectionRange(Point from, Point to);

    public abstract Interval getPositionAt(Point point);

    public abstract Point getStartPoint(Interval range);

    public abstract Point getEndPoint(Interval range);

    public abstract int findItemIndex(Interval range);

    /**
     * Turns the raw link parts into a PathLocator, a single ordered point in the book.
     */
    public abstract PathLocator resolveLink(int type, String anchor, String uri, QzFlowPosition position);

    public abstract LocatorHolder getLinkAt(Point point);

    public abstract ImageSource loadImage(LocatorHolder link);

    /**
     * Covers, gifs, videos, galleries and sequential views repeat this pattern: a count, an
     * indexed getter and a rect in page coordinates.
     */
    public abstract int imageCount();

    public abstract Marker getImageItem(int index);

    public abstract Rect imageRect(int index);

    public abstract int getImageIndexAt(Point point);

    public abstract int getTextIndexAt(Point point);

    public abstract int coverCount();

    public abstract ExtendedItem getCoverItem(int index);

    public abstract Rect getCoverRect(int index);

    public abstract int gifCount();

    public abstract GifContainer getGifItem(int index);

    public abstract Rect getGifRect(int index);

    /**
     * Animated items share GifContainer with gifs but have no rect getter.
     */
    public abstract int animatedCount();

    public abstract GifContainer getAnimatedItem(int index);

    public abstract int videoCount();

    public abstract QzVideoInfo getVideo(int index);

    public abstract Rect getVideoRect(int index);

    public abstract int getVideoIndexAt(Point point);

    public abstract int mediaCount();

    public abstract void markItem(int index);

    public abstract int galleryCount();

    public abstract PageView getGallery(int index);

    public abstract Rect getGalleryRect(int index);

    public abstract int getGalleryIndexAt(Point point);

    public abstract int sequentialCount();

    public abstract PageView getSequential(int index);

    public abstract Rect getSequentialRect(int index);

    public abstract int externLinkCount();

    public abstract QzeExternLinkInfo getExternLink(int index);

    public abstract int hotspotCount();

    public abstract Rect getHotspotBounds(int index);

    /**
     * Renders the hotspot found at a point rather than by index, unlike getHotspotBounds.
     */
    public abstract Bitmap renderHotspot(Point point);

    public abstract int getTextIndex();

    public abstract int getItemIndexAt(Point point);

    public abstract Rect getItemBounds(int index);

    public abstract int getPageType(int index);

    public abstract AudioRegion getAudioAt(Point point);

    public abstract QzeFootnoteInfo getFootnoteAt(Point point);

    public abstract Bitmap getFootnoteBitmap(Point point);

    public abstract QzParaInfo getFirstParaInfo();

    /**
     * Two ways to read a path: as a QzStream, or fully into a byte array.
     */
    public abstract QzStream openBookStream(String path);

    public abstract byte[] readResource(String path);
}
