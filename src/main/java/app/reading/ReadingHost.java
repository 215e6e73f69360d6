package app.reading;

import android.graphics.Rect;
import android.graphics.RectF;

import app.marks.GuideCallback;
import app.marks.PageMark;
import position.ListPosition;
import app.prefs.ReaderApi;
import app.reader4.BookPosition2;
import app.reader4.BookSource;
import app.reader4.ImageSource;
import app.reader4.NavNode;
import app.reader4.PathLocator;
import app.reader4.PageCursor;
import app.pageview.PageStyleProvider;

import com.syteria.core.app.AppContext;
import com.syteria.core.ui.GestureRecognizer;
import com.syteria.kernel.QzVideoInfo;
import com.syteria.reader.domain.bookshelf.Book;
import com.syteria.reader.ui.reading.DocPageView;
import com.syteria.reader.ui.reading.GalleryView;
import com.syteria.reader.ui.reading.PageTurnMode;
import com.syteria.reader.ui.reading.ReadingTheme;
import com.syteria.reader.ui.reading.SelectionMode;

import java.util.LinkedList;

/**
 * {@link ReadingHost}描述阅读主窗口所需要实现的子窗口能力。
 */
public interface ReadingHost extends PageStyleProvider, ViewLifecycle {
    /**
     * Takes any number of classes and returns the matching recognizers as an array.
     */
    GestureRecognizer[] getViewsByType(Class<?>... types);

    boolean isPageTurning();

    /**
     * RefreshLayoutRunnable calls this through ReaderContext.
     */
    void refreshLayout();

    boolean isLandscape();

    boolean isBookOpen();

    void dismissMenu();

    void scrollToNext();

    void scrollToPrevious();

    void showNavigation();

    boolean isLeftHandMode();

    /**
     * The add and remove calls both take recognizers as varargs and return an array.
     */
    GestureRecognizer[] addChildViews(GestureRecognizer... gestureRecognizers);

    GestureRecognizer[] removeChildViews(GestureRecognizer... gestureRecognizers);

    Rect mapToScreen(RectF rect);

    Rect mapToPage(Rect rect);

    /**
     * Its current view is cast to DocPageView by BookmarkHintController, so a page view is
     * expected there.
     */
    Paginator getPaginator();

    boolean isFullscreen();

    void hideToolbar();

    int getScrollOffset();

    boolean isVideoPlaying();

    void reflow();

    float getScreenBrightness();

    int findPageIndex(ListPosition listPosition);

    void addReadingListener(ReadingListener readingListener);

    void addPageListener(PageTurnMode pageTurnMode);

    void applyTheme(PathLocator pathLocator);

    AppContext getAppContext();

    void setAppContext(AppContext appContext);

    void showMessage(String message);

    void setPageChangeDelegate(ReadingTheme pageChangeDelegate);

    void setGestureHelper(SelectionMode gestureHelper);

    SelectionMode getGestureHelper();

    LayoutEngine getLayoutEngine();

    void setBookName(String bookName);

    void setScreenBrightness(float brightness);

    void pauseReading();

    boolean isAnimating();

    boolean isHudVisible();

    boolean isSlideShowOpen();

    void setAnimationDuration(long diff);

    void addSelectionListener(NavNode navNode);

    GalleryView getGalleryView(int paramInt1, int paramInt2);

    void clearSelection();

    boolean isNightReading();

    void onLoadFinished();

    void stopAnimations();

    boolean isScrolling();

    boolean isVerticalReading();

    void refreshPage();

    void highlightRegion(ImageSource source, Rect rect);

    void recycleBitmaps();

    LinkedList<PageMark> getPageMarks();

    void removeListener(ReadingListener readingListener);

    DocPageView getPageView(int x, int y);

    void setScreenLandscape(boolean setLandscape);

    void closeMenu();

    /**
     * Its start and end anchors become the range of a new bookmark.
     */
    BookPosition2 getCurrentPage2();

    boolean isNightMode();

    /**
     * Bookmarks are added and removed through this Book, and its book id is stamped on each new
     * mark.
     */
    Book getBookshelfRepository();

    PageTurnMode getCurrentPageView();

    void setKeepScreenOn(boolean setKeepScreenOn);

    /**
     * Night reading on or off (the options panel's night button and its light page colours).
     */
    void setNightMode(boolean nightMode);

    /**
     * One size bigger on the font size table; false when the largest size is reached.
     */
    boolean zoomIn();

    /**
     * One size smaller on the font size table; false when the smallest size is reached.
     */
    boolean zoomOut();

    /**
     * A tap on a video that lies under the page's own content (type 15): it counts as a tap on the
     * page.
     */
    void onVideoTapped();

    /**
     * Whether the page has a plain colour rather than a picture behind the text; panels over the
     * page then use a plain white background.
     */
    boolean isPlainBackground();

    void lockOrientation();

    void saveState();

    void playVideo(QzVideoInfo videoInfo, Rect rect, int id);

    ReaderState getReaderState();

    float[] getMargins();

    void setPageCursor(BookPosition2 pageCursor);

    int getCurrentChapter();

    /**
     * Takes a Runnable to be run by the reader.
     */
    void runOnReader(Runnable mark);

    void recycle2();

    void clearMarks();

    ReaderApi getHighlighter();

    boolean hasOptionFlags(int flags);

    void restartReading();

    void releaseResources();

    /**
     * Redeclared from a parent interface with BookSource as its type.
     */
    @Override
    BookSource getDocument();

    /**
     * getText() on this range may return null or be empty. Callers must handle both.
     */
    PageCursor getSelectionRange();

    boolean isTrackingTouch();

    void setGuideCallback(GuideCallback mark);

    void hideNavigation();

    boolean hasPages();

    int getZoomLevel();

    int getPageViewHeight();

    void invalidateView();

    int getFontSize();

    boolean updateReadingFlags(int set, int clear);

    void dismissDialogs();

    int getPageCount();
}
