package app.reading;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.syteria.core.app.AppContext;
import com.syteria.core.ui.GestureRecognizer;
import com.syteria.kernel.QzStream;
import com.syteria.reader.ui.reading.ReaderOverlayType;

import app.marks.PageMark;
import app.reader4.BookSource;
import app.reader4.Interval;
import app.reader4.PageView;
import app.reader4.PathLocator;

import java.util.List;

/**
 * The reading page's text, selection, highlights, brightness and page turning, as the overlay,
 * the selection and the gestures use them. Points and rects are in the reading view's coordinates.
 */
public interface ViewLifecycle {

    /**
     * Reads the book's own files (audio, images) by their path in the book.
     */
    interface ResourceReader {
        QzStream openStream(String path);

        byte[] readBytes(String path);
    }

    BookSource getDocument();

    ResourceReader getResourceReader();

    Object getReaderController();

    /**
     * 1 left to right, 2 right to left.
     */
    int getReadingDirection();

    /**
     * Width of the page view.
     */
    int getPageViewWidth();

    void turnPageForward(Runnable done, Runnable failed);

    void turnPageBackward(Runnable done, Runnable failed);

    void goToPrevious();

    void gotoLocator(PathLocator locator);

    void scrollToRange(Interval range);

    int pageNumberOf(PathLocator position);

    int getPageIndex(Interval text);

    PageView getPageView(int index);

    boolean isInForwardSlideZone(int x, int y);

    boolean isInBackwardSlideZone(int x, int y);

    boolean hasPendingAction(int flags);

    /**
     * Sets the flags in set and clears those in clear.
     */
    void changeReadingMode(int set, int clear);

    GestureRecognizer[] createViews(GestureRecognizer[] recognizers);

    Interval getSelectionAt(int x, int y);

    Interval getTextRange(int startX, int startY, int endX, int endY);

    Rect[] getTextBounds(Interval text);

    Rect[] getRects(Interval text);

    Rect[] getSelectionRects(Interval text);

    Rect toScreenRect(Rect rect);

    void setSelection(Interval selection);

    Drawable getSelectionDrawable();

    void setSelectionDrawable(Drawable drawable);

    Drawable getHighlightDrawable(ReaderOverlayType type);

    boolean getShowSelectionIndicators();

    void setShowSelectionIndicators(boolean show);

    Rect getSelectionStartIndicatorBounds();

    Rect getSelectionEndIndicatorBounds();

    void hideOverlays();

    void addHighlight(Interval range, ReaderOverlayType type);

    /**
     * Takes the highlight off the range.
     */
    void removeHighlight(Interval range, ReaderOverlayType type);

    int findAnnotationIndex(Interval range);

    List<PageMark> getBookmarks();

    float[] getBrightnessRange();

    void applyBrightness(float brightness);

    void attachContext(AppContext brightnessMode);

    /**
     * Turns left-hand page turning on or off.
     */
    void setLeftHandMode(boolean leftHand);
}
