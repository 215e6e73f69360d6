/*
 * Answers a page cursor's questions by forwarding each PageContent call to one inherited method
 * under another name, and keeps the page's size and the lists of special regions found when it is
 * drawn. The background is drawn from a blank-page bitmap that is shared through static fields on
 * PageCursor: rebuildBlankBitmap fills those fields, and drawBackground reuses them only while
 * they still match. Some methods cast this object to PageDrawable, so only PageDrawable instances
 * work with them.
 */
package reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.syteria.kernel.QzParaInfo;
import com.syteria.kernel.QzStream;
import com.syteria.kernel.epublib.QzeFootnoteInfo;
import com.syteria.kernel.epublib.QzeHitTestInfo;

import app.reader4.AudioRegion;
import app.reader4.BookPosition2;
import app.reader4.ExtendedItem;
import app.reader4.GifContainer;
import app.reader4.ImageSource;
import app.reader4.Interval;
import app.reader4.LocatorHolder;
import app.reader4.Marker;
import app.reader4.PageCursor;
import app.reader4.PageRenderQueue;
import app.reader4.PageSettings;
import app.reader4.ViewHost;
import core.Link;
import core.PageContent;

/**
 * A single page as a page cursor: the cursor's questions are answered by the page content. Also
 * holds what the render queue finds on the page when it draws it (GIFs, code blocks, pictures).
 */
public abstract class Document extends ItemBase implements PageContent {
    public boolean hasRendered = false;
    /**
     * These arrays start empty rather than null, so code that loops over them needs no null check
     * before the render queue fills them.
     */
    public PageDrawable.GifImage[] gifBackgrounds = new PageDrawable.GifImage[0];
    public PageDrawable.GifImage[] gifImages = new PageDrawable.GifImage[0];
    public InteractiveImage[] interactiveImages = new InteractiveImage[0];
    public CodeBlock[] codeBlocks = new CodeBlock[0];
    /**
     * Stays null unless the page is a picture chapter.
     */
    public ChapterImage chapterImage = null;
    /**
     * Zero until onBoundsChange first runs; afterwards it follows the drawable's bounds.
     */
    public int pageWidth = 0;
    public int pageHeight = 0;
    /**
     * Anti-aliasing smooths edges, and subpixel text positioning places glyphs at fractional
     * positions.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    public Typeface titleTypeface = Typeface.DEFAULT;
    public Typeface pageNumberTypeface = Typeface.DEFAULT;

    /** A picture on the page the reader can zoom into. */
    public class InteractiveImage {
        public final QzeHitTestInfo info;
        public final Rect bounds;

        public InteractiveImage(QzeHitTestInfo info) {
            this.info = info;
            // The bounds are converted from the hit-test box once, at construction, and the tap
            // code compares touch points against them.
            this.bounds = info.mBoundingBox.toRect();
        }
    }

    /** A block of program code on the page, shown enlarged on a tap. */
    public class CodeBlock {
        public final QzeHitTestInfo info;
        public final Rect bounds;

        public CodeBlock(QzeHitTestInfo info) {
            this.info = info;
            this.bounds = info.mBoundingBox.toRect();
        }
    }

    /** The one picture of a picture chapter (chapter types 5 and 6), shown whole. */
    public class ChapterImage {
        public final QzeHitTestInfo info;
        public final int chapterType;
        public final Rect bounds;

        public ChapterImage(QzeHitTestInfo info, int chapterType) {
            this.info = info;
            this.chapterType = chapterType;
            this.bounds = info.mBoundingBox.toRect();
        }
    }

    /** The owner of a render request: the page it draws. */
    public class PageModelRef implements PageRenderQueue.PageOwner {
        public PageDrawable getPageDrawable() {
            // This cast throws ClassCastException unless the document is a PageDrawable.
            return (PageDrawable) Document.this;
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // The superclass is called first so its bounds handling still runs; the two fields then
        // mirror the new size, for example 1080 by 1920.
        super.onBoundsChange(bounds);
        pageWidth = bounds.width();
        pageHeight = bounds.height();
    }

    /** The blank page, or the background while there is none of the page's size. */
    public void drawBackground(Canvas canvas) {
        Rect bounds = getBounds();
        Bitmap blank = PageCursor.blankBitmap;
        // The bitmap is reused only when the settings hold the very same background object
        // (compared with ==) and the size matches exactly, so a 1080x1920 blank page is not used
        // for a 540x1920 half page.
        if (blank != null && getSettings().background == PageCursor.defaultBackground
                && blank.getWidth() == bounds.width() && blank.getHeight() == bounds.height()) {
            // The recycled check and the draw happen while holding the bitmap's monitor, so code
            // that recycles it under the same monitor cannot run between them.
            synchronized (blank) {
                if (!blank.isRecycled()) {
                    canvas.drawBitmap(blank, 0.0F, 0.0F, null);
                    return;
                }
            }
        }
        // This path is reached when the blank page is missing, when its size or background
        // differs, or when it has been recycled.
        Drawable background = getSettings().background;
        // The bounds are set on every draw because the same background drawable is also sized by
        // rebuildBlankBitmap.
        background.setBounds(0, 0, bounds.width(), bounds.height());
        background.draw(canvas);
    }

    /** Makes the blank page anew from the current background at the viewport's size. */
    public void rebuildBlankBitmap() {
        ViewHost viewport = getViewport();
        Drawable background = getSettings().background;
        // Math.max keeps each side at least 1 pixel, because createBitmap rejects a zero size; a
        // 0x0 viewport gives a 1x1 bitmap that no page will match, so drawBackground falls back to
        // drawing the background.
        Bitmap blank = Bitmap.createBitmap(Math.max(1, viewport.width), Math.max(1, viewport.height), Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, blank.getWidth(), blank.getHeight());
        background.draw(new Canvas(blank));
        // drawBackground checks these two statics together as its cache key: the background object
        // and the bitmap made from it.
        PageCursor.defaultBackground = background;
        PageCursor.blankBitmap = blank;
    }

    /** Drops the header and footer texts so they are made again for the current settings. */
    public void resetContent() {
        // This cast needs the concrete object to be a PageDrawable.
        PageDrawable page = (PageDrawable) this;
        page.headerText = null;
        page.footerText = null;
        page.progressText = null;
    }

    /** Redraws while the page is loading. */
    public void update() {
        // invalidateSelf asks the drawable's callback, usually the hosting view, to draw it again.
        invalidateSelf();
    }

    /**
     * From here to the end, each interface method only forwards to one inherited method, so a
     * change in behaviour belongs in that target method.
     */
    @Override
    public boolean isLoaded() {
        return isReady();
    }

    @Override
    public boolean awaitLoaded() {
        return waitReady();
    }

    @Override
    public boolean isDisposed() {
        return isReleased();
    }

    @Override
    public boolean checkLoading() {
        return checkStale();
    }

    @Override
    public void reset() {
        resetContent();
    }

    @Override
    public void dispose() {
        release();
    }

    @Override
    public BookPosition2 getPageStateHolder() {
        return getPageKey();
    }

    @Override
    public long getGlobalIndex() {
        return getPageIndex();
    }

    @Override
    public PageSettings getSettings() {
        return getStyle();
    }

    @Override
    public void setConfig(PageSettings settings, boolean flush) {
        setStyle(settings, flush);
    }

    @Override
    public Rect getVisibleBounds() {
        return getFullPageRect();
    }

    @Override
    public Rect adjustBounds(Rect bounds) {
        return clipRect(bounds);
    }

    @Override
    public Rect adjustRect(Rect rect) {
        return mapRect(rect);
    }

    @Override
    public String getDisplayText(Interval range) {
        return getDisplayTextOfRange(range);
    }

    @Override
    public Rect[] getSelectionRects(Interval range) {
        return getRangeRects(range);
    }

    @Override
    public Interval getSelectionRange(Point from, Point to) {
        return getRangeBetween(from, to);
    }

    @Override
    public Interval getPositionAt(Point point) {
        return getWordRangeAt(point);
    }

    @Override
    public Point getStartPoint(Interval range) {
        return getRangeStartPoint(range);
    }

    @Override
    public Point getEndPoint(Interval range) {
        return getRangeEndPoint(range);
    }

    @Override
    public int findItemIndex(Interval range) {
        return indexOfRange(range);
    }

    @Override
    public LocatorHolder getLinkAt(Point point) {
        return hitTestLink(point);
    }

    @Override
    public ImageSource loadImage(LocatorHolder link) {
        // Only Link locators can load an image; any other LocatorHolder, and null, fails the
        // instanceof test and returns null.
        return link instanceof Link ? loadImage((Link) link) : null;
    }

    @Override
    public Marker getImageItem(int index) {
        return getImage(index);
    }

    @Override
    public Rect imageRect(int index) {
        return getImageRect(index);
    }

    @Override
    public int getImageIndexAt(Point point) {
        return hitTestImage(point);
    }

    @Override
    public int getTextIndexAt(Point point) {
        // The text index comes from hitTestActiveImage.
        return hitTestActiveImage(point);
    }

    @Override
    public ExtendedItem getCoverItem(int index) {
        return getCover(index);
    }

    @Override
    public GifContainer getGifItem(int index) {
        return getGif(index);
    }

    @Override
    public int animatedCount() {
        return animatedGifCount();
    }

    @Override
    public GifContainer getAnimatedItem(int index) {
        return getAnimatedGif(index);
    }

    @Override
    public int getVideoIndexAt(Point point) {
        return hitTestVideo(point);
    }

    @Override
    public int mediaCount() {
        return mediaItemCount();
    }

    @Override
    public void markItem(int index) {
        selectMediaItem(index);
    }

    @Override
    public int getGalleryIndexAt(Point point) {
        return hitTestGallery(point);
    }

    @Override
    public Rect getHotspotBounds(int index) {
        return getHotspotRect(index);
    }

    @Override
    public Bitmap renderHotspot(Point point) {
        // A hotspot bitmap is produced by renderCodeBlock.
        return renderCodeBlock(point);
    }

    @Override
    public int getTextIndex() {
        // The text index is given by markCount.
        return markCount();
    }

    @Override
    public int getItemIndexAt(Point point) {
        return hitTestMark(point);
    }

    @Override
    public Rect getItemBounds(int index) {
        return getRegionRect(index);
    }

    @Override
    public int getPageType(int index) {
        return getRegionType(index);
    }

    @Override
    public AudioRegion getAudioAt(Point point) {
        return hitTestAudio(point);
    }

    @Override
    public QzeFootnoteInfo getFootnoteAt(Point point) {
        return hitTestFootnote(point);
    }

    @Override
    public Bitmap getFootnoteBitmap(Point point) {
        return renderFootnote(point);
    }

    @Override
    public QzParaInfo getFirstParaInfo() {
        return getFirstParagraph();
    }

    @Override
    public QzStream openBookStream(String path) {
        // The stream and the byte content are both read through the inherited file methods with
        // the same book-relative path.
        return getFileStream(path);
    }

    @Override
    public byte[] readResource(String path) {
        return getFileContent(path);
    }
}
