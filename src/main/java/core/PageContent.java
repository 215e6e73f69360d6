/*
 * Declares the queries one laid-out page answers; the implementer computes them. Text ranges
 * travel as Interval values, which the range methods turn into display text, rects or end points,
 * or which are built from one or two points. Each hit test takes a point in page coordinates and
 * reports what lies there, mostly as an int index.
 */
package core;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.syteria.kernel.QzParaInfo;
import com.syteria.kernel.QzStream;
import com.syteria.kernel.epublib.QzeFootnoteInfo;

import app.reader4.AudioRegion;
import app.reader4.BookPosition2;
import app.reader4.ImageSource;
import app.reader4.Interval;
import app.reader4.PageSettings;

/**
 * What one laid-out page of a book offers: its text and the rects of text ranges, its pictures,
 * GIFs, galleries, hotspots and links, and hit tests for a point on it.
 */
public interface PageContent {
    boolean isReady();

    boolean waitReady();

    boolean isReleased();

    void release();

    boolean checkStale();

    BookPosition2 getPageKey();

    long getPageIndex();

    PageSettings getStyle();

    /**
     * The reset flag travels with the new style, so one call can both restyle the page and say
     * whether to reset it.
     */
    void setStyle(PageSettings style, boolean reset);

    Rect getFullPageRect();

    Rect mapRect(Rect rect);

    Rect clipRect(Rect rect);

    String getDisplayTextOfRange(Interval range);

    /**
     * An array, because one range can cover several line rects; TextSelectionView.showMenu merges
     * such rects into their union.
     */
    Rect[] getRangeRects(Interval range);

    Point getRangeStartPoint(Interval range);

    Point getRangeEndPoint(Interval range);

    /**
     * Builds a range from a single point, while getRangeBetween builds one from two points.
     */
    Interval getWordRangeAt(Point point);

    Interval getRangeBetween(Point from, Point to);

    int indexOfRange(Interval range);

    Link hitTestLink(Point point);

    ImageSource loadImage(Link link);

    ImageItem getImage(int index);

    Rect getImageRect(int index);

    int hitTestImage(Point point);

    int hitTestActiveImage(Point point);

    CoverItem getCover(int index);

    GifItem getGif(int index);

    int animatedGifCount();

    GifItem getAnimatedGif(int index);

    int hitTestVideo(Point point);

    int mediaItemCount();

    void selectMediaItem(int index);

    int hitTestGallery(Point point);

    Rect getHotspotRect(int index);

    Bitmap renderCodeBlock(Point point);

    int markCount();

    int hitTestMark(Point point);

    Rect getRegionRect(int index);

    int getRegionType(int index);

    AudioRegion hitTestAudio(Point point);

    QzeFootnoteInfo hitTestFootnote(Point point);

    Bitmap renderFootnote(Point point);

    QzParaInfo getFirstParagraph();

    /**
     * Both file calls take a path inside the book: one returns a stream and the other the whole
     * content as bytes.
     */
    QzStream getFileStream(String path);

    byte[] getFileContent(String path);
}
