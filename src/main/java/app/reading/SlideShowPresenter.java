/*
 * Runs a full-screen image slide show laid over the reading page frame. A single GestureHandler
 * registered with the host's touch view starts the show when a tap in normal reading hits an image
 * rect of the host's selection range. While the show is visible, the same handler deals with
 * scaling, panning, swipes and edge taps to change pages, and a double tap to exit. startSlideShow
 * saves the requested orientation and the host's touch handlers and switches reading mode, and
 * exitSlideShow restores them. The next, previous and show page methods build pages through
 * pageFactory, hand them to slideView and notify listeners.
 */
package app.reading;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.mibenex.readercore.R;
import com.syteria.core.ui.DragTracker;
import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.ScaleDetector;
import com.syteria.core.ui.TapDetector;
import com.syteria.core.ui.TransformDetector;
import com.syteria.reader.ui.general.PagesView;
import com.syteria.reader.ui.reading.ReadingController;
import com.syteria.reader.ui.reading.ReadingView;
import com.syteria.reader.ui.reading.SelectionMode;
import com.syteria.reader.ui.reading.SlideShowView;

import app.display.DensityUtil;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.paging.ListPosition;
import app.reader.gesture.CenterTapHandler;
import app.reader.gesture.PinchZoomHandler;
import app.reader.gesture.StubGestureHandler;
import app.reader.gesture.ZoomGesture;
import app.reader4.ImageMeta;
import app.reader4.ItemFactory;
import app.reader4.PageCursor;
import app.reader4.PathLocator;

import java.util.LinkedList;

public class SlideShowPresenter extends ComponentNode implements ReaderState {
    /**
     * Every listener receives the old and new index after each page change, in list order.
     */
    public final LinkedList<PageChangeListener> listeners = new LinkedList<PageChangeListener>();
    public int savedOrientation = 0;
    /**
     * Empty until startSlideShow fills it; exitSlideShow hands these back to the host through
     * addChildViews.
     */
    public GestureRecognizer[] savedTouchHandlers = new GestureRecognizer[0];
    /**
     * Index of the shown slide, -1 until startSlideShow sets it. exitSlideShow passes it to
     * pageSource.setMode.
     */
    public int currentPage = -1;
    public int anchorPage = -1;
    public int targetPage = -1;
    public final ReadingHost readerHost;
    public final ItemFactory pageSource;
    public final PagesView pagesView;
    public final SlideShowView slideView;
    public final ListPosition pageFactory;

    public SlideShowPresenter(ContextProvider service, ReadingHost readerHost, ReadingView presenter) {
        super(service);

        this.readerHost = readerHost;
        // The cast requires the host to be a ReadingController.ReaderFeature. Its item factory
        // supplies the page count through getMode and receives page indices through setMode.
        this.pageSource = ((ReadingController.ReaderFeature) readerHost).getController().pageHost.getItemFactory();
        this.pagesView = presenter.getShowingPagesView();
        this.slideView = new SlideShowView(activity, null);
        presenter.getPageFrameView().addView(slideView);
        // The view starts disabled and invisible. isEnabled guards starting and exiting, and
        // visibility is what isSlideShowVisible reports.
        slideView.setEnabled(false);
        slideView.setVisibility(View.INVISIBLE);
        this.contentView = slideView;

        // Each page index is wrapped in a ProxyPage bound to this ListPosition.
        pageFactory = new ListPosition(3) {
            @Override
            public ImageMeta createPage(int pageIndex) {
                return new ProxyPage(this, pageIndex);
            }
        };

        // Registered once here; it also handles touches while the show is hidden, which is how a
        // tap on an image opens it.
        final GestureHandler handler = new GestureHandler();
        ((ReadingController.ReaderFeature) readerHost).getController().touchView.addGestureHandler(handler);
    }

    /**
     * Returns true when a previous page exists. On page 0 it shows the first-page toast and
     * returns false, so callers only move back on true.
     */
    public static boolean isAtFirstPage(SlideShowPresenter presenter) {
        if (presenter.currentPage == 0) {
            final String message = presenter.loadString(R.string.reading__shared__reach_first_page);
            presenter.readerHost.getHighlighter().showToast(message);
            return false;
        }

        return true;
    }

    /**
     * Returns true when a next page exists. Example: with 10 pages, currentPage 9 shows the
     * last-page toast and returns false.
     */
    public static boolean isAtLastPage(SlideShowPresenter presenter) {
        if (presenter.currentPage == (presenter.getPageCount() - 1)) {
            final String message = presenter.loadString(R.string.reading__shared__reach_last_page);
            presenter.readerHost.getHighlighter().showToast(message);
            return false;
        }

        return true;
    }

    @Override
    public void onStart(boolean enterAnim) {
        // 自动旋转屏幕
        if (isSlideShowVisible()) {
            // Runs only while the show is visible, so normal reading keeps whatever orientation
            // startSlideShow saved.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public boolean dismissMenu() {
        // The back action is consumed only while the slide show is on screen; otherwise false lets
        // other handlers take it.
        if (isSlideShowVisible()) {
            exitSlideShow();
            return true;
        }

        return false;
    }

    public class GestureHandler extends GestureRecognizer {
        public final ScaleDetector zoomGesture = new ScaleDetector();
        public final DragTracker flingGesture = new DragTracker();
        public final TransformDetector pinchGesture = new TransformDetector();
        /**
         * Handles edge taps that change pages while the show is visible.
         */
        public final TapDetector leftRightTapGesture = new TapDetector(1);
        /**
         * The only detector used while the show is hidden, where a tap on an image starts it.
         */
        public final TapDetector pageTapGesture = new TapDetector(2);
        /**
         * A tap here exits the slide show.
         */
        public final TapDetector doubleTapGesture = new TapDetector(2);

        /**
         * Set by any scale step in the current gesture and cleared on reset. While it is set, a
         * release pans instead of changing page, and ACTION_UP calls settle.
         */
        public boolean zoomedFlag = false;
        /**
         * Becomes true on the first transform step seen with fewer than two pointers; from then on
         * transform steps move the frame.
         */
        public boolean pinchStarted = false;

        @Override
        public void onStateReset(View view, boolean transmit) {
            // Each detector is reset with force when transmit is set or when that detector is
            // disabled, and the slop values are reapplied on every reset. The fling slop is 30 dp
            // converted to pixels.
            zoomGesture.reset(view, transmit || !zoomGesture.enabled);
            zoomGesture.minScaleDelta = 0.01f;
            zoomGesture.slop = DensityUtil.getScaledTouchSlop(view.getContext());
            flingGesture.reset(view, transmit || !flingGesture.enabled);
            flingGesture.touchSlop = dpToPx(view, 30);
            pinchGesture.reset(view, transmit || !pinchGesture.enabled);
            pinchGesture.touchSlop = getTouchSlop(view);
            leftRightTapGesture.reset(view, transmit || !leftRightTapGesture.enabled);
            pageTapGesture.reset(view, transmit || !pageTapGesture.enabled);
            doubleTapGesture.reset(view, transmit || !doubleTapGesture.enabled);
            zoomedFlag = false;
            pinchStarted = false;
        }

        @Override
        public void onGestureEvent(final View view, final MotionEvent event,
                                   boolean stopTouchEvent, GestureRecognizer.GestureListener listener) {
            // Two modes. When the show is hidden, only pageTapGesture runs, to find an image to
            // open. When it is visible, the slide-show detectors run in order: scale, pinch,
            // fling, edge tap, double tap.
            if (!((SlideShowPresenter) readerHost.getReaderState()).isSlideShowVisible()) {
                // checks if it's safe to show slide
                if (!readerHost.getLayoutEngine().isReady()) {
                    setEnabled(false);
                    return;
                }
                final PageCursor cursor = readerHost.getSelectionRange();
                if (cursor.imageCount() < 1) {
                    setEnabled(false);
                    return;
                }

                if (enabled && !consumed) {
                    if (pageTapGesture.enabled) {
                        pageTapGesture.handleEvent(view, event, stopTouchEvent,
                                new TapDetector.TapListener() {
                                    @Override
                                    public void onTap(GestureRecognizer gesture, View view, PointF point, int count) {
                                        // The first image rect, in index order, that contains the
                                        // tap starts the show at that index. Hit or miss, the
                                        // handler stops tracking after the tap.
                                        for (int i = 0; i < cursor.imageCount(); ++i) {
                                            if (cursor.imageRect(i).contains(((int) point.x), ((int) point.y))) {
                                                final int page = i;
                                                startSlideShow(page);
                                                consumed = true;
                                                break;
                                            }
                                        }
                                        enabled = tracking = intercepted = false;
                                    }

                                    @Override
                                    public void onDown(View view, PointF point) {
                                    }

                                    @Override
                                    public void onCancel(View view, PointF point) {
                                    }

                                    @Override
                                    public void onUp(View view, PointF point) {
                                    }
                                });
                    }
                }

                // While the show is hidden, interception follows the tap detector, and the handler
                // stays enabled only while that detector is enabled.
                intercepted = pageTapGesture.intercepted;
                setEnabled(enabled && pageTapGesture.enabled);
                return;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final float scale = slideView.getFrameScale();
                // At the start of each touch at exactly scale 1, the frame is moved to (0, 0)
                // before any detector sees the event.
                if (Float.compare(scale, 1.0f) == 0) {
                    slideView.moveTo(0, 0, false);
                }
            }

            // gesture on slide show mode, control slide show
            if (enabled && !consumed && zoomGesture.enabled) {
                // Each later detector is skipped once an earlier one sets consumed for this event.
                zoomGesture.handleEvent(view, event, stopTouchEvent, new ScaleDetector.ScaleListener() {
                    @Override
                    public void onScale(GestureRecognizer gesture, View view, PointF point, float factor) {
                        zoomedFlag = true;
                        final Point pivot = new Point(((int) point.x), ((int) point.y));
                        final SlideShowView.Frame frame = slideView.frame;
                        if (frame != null) {
                            // Scales about the pivot: each offset coordinate becomes (offset -
                            // pivot) * factor + pivot. Example: offset.x 100, pivot.x 300, factor
                            // 1.5 gives (100 - 300) * 1.5 + 300 = 0.
                            frame.scale *= factor;
                            final Point offset = frame.offset;
                            final int dy = offset.y - pivot.y;
                            offset.x = Math.round((offset.x - pivot.x) * factor + pivot.x);
                            slideView.frame.offset.y = Math.round(dy * factor + pivot.y);
                            slideView.invalidate();
                        }
                        tracking = true;
                        enabled = true;
                        consumed = true;
                    }

                    @Override
                    public void onDown(View view, PointF point) {
                    }

                    @Override
                    public void onCancel(View view, PointF point) {
                    }

                    @Override
                    public void onUp(View view, PointF point) {
                    }
                });
            }

            if (enabled && !consumed && pinchGesture.enabled) {
                pinchGesture.handleEvent(view, event, stopTouchEvent, new TransformDetector.TransformListener() {
                    @Override
                    public void onTransform(GestureRecognizer gesture, View view, PointF offset, PointF pivot) {
                        final float scale = slideView.getFrameScale();
                        // Panning only applies above scale 1. The first qualifying step only arms
                        // pinchStarted; later steps move the frame to the pivot.
                        if (Float.compare(scale, 1.0f) <= 0) {
                            // no need to pan when original size
                            return;
                        }

                        if (!pinchStarted) {
                            // event is the MotionEvent being handled, captured from the enclosing
                            // method.
                            if (event.getPointerCount() < 2) {
                                pinchStarted = true;
                                tracking = true;
                                enabled = true;
                            }

                            return;
                        }

                        slideView.moveTo((int) pivot.x, (int) pivot.y, false);
                    }

                    @Override
                    public void onDown(View view, PointF point) {
                    }

                    @Override
                    public void onCancel(View view, PointF point) {
                    }

                    @Override
                    public void onUp(View view, PointF point) {
                    }
                });
            }

            if (enabled && !consumed && flingGesture.enabled) {
                flingGesture.handleEvent(view, event, stopTouchEvent, new DragTracker.DragCallback() {
                    @Override
                    public void onRelease(GestureRecognizer gesture, View view, PointF point, PointF velocity) {
                        // At scale 1 with no scaling in this gesture, a positive x velocity goes
                        // back a page and a negative one goes forward; zero velocity does nothing.
                        // Otherwise the frame pans by the velocity.
                        if (!zoomedFlag && (Float.compare(slideView.getFrameScale(), 1.0f) == 0)) {
                            if (velocity.x > 0) {
                                previousPage();
                                consumed = true;
                            } else if (velocity.x < 0) {
                                nextPage();
                                consumed = true;
                            }
                        } else {
                            slideView.pan(velocity.x, velocity.y);
                        }

                        enabled = tracking = intercepted = false;
                    }

                    @Override
                    public void onDown(View view, PointF point) {
                    }

                    @Override
                    public void onCancel(View view, PointF point) {
                    }

                    @Override
                    public void onUp(View view, PointF point) {
                    }
                });
            }

            if (enabled && !consumed && leftRightTapGesture.enabled) {
                leftRightTapGesture.handleEvent(view, event, stopTouchEvent, new TapDetector.TapListener() {
                    @Override
                    public void onTap(GestureRecognizer gesture, View view, PointF point, int count) {
                        final float scale = slideView.getFrameScale();

                        // A zoomed frame animates back to scale 1 around the view centre, and the
                        // tap does nothing else.
                        if (Float.compare(scale, 1.0f) > 0) {
                            // reset to original size and original position
                            slideView.zoomTo(new Point(slideView.getWidth() / 2, slideView.getHeight() / 2),
                                    1.0f, true);
                            return;
                        }

                        final float width = view.getWidth();
                        final float height = view.getHeight();

                        // Taps are split by a centre box half the view's size on each axis.
                        // Example: on 800x1200 it spans x 200-600 and y 300-900. A tap inside
                        // passes through. Right and bottom move forward, top moves back, and left
                        // depends on readerHost.isLeftHandMode(). x is tested before y, so a corner tap
                        // counts as left or right.
                        final RectF virtualBorder = new RectF(0, 0, width, height);
                        virtualBorder.inset(width / 4, height / 4);

                        if (virtualBorder.contains(point.x, point.y)) {
                            enabled = tracking = intercepted = false;
                            return;
                        } else if (point.x < virtualBorder.left) {
                            // Without left-hand mode a left tap goes back, and with it a left tap
                            // goes forward. At the first or last page the check shows a toast and
                            // no page change happens.
                            if (!readerHost.isLeftHandMode() && isAtFirstPage(SlideShowPresenter.this)) {
                                previousPageWithMode(readerHost.getGestureHelper() == SelectionMode.SIMPLE);
                                consumed = true;
                            } else if (readerHost.isLeftHandMode() && isAtLastPage(SlideShowPresenter.this)) {
                                nextPageWithMode(readerHost.getGestureHelper() == SelectionMode.SIMPLE);
                                consumed = true;
                            }
                        } else if (point.x > virtualBorder.right) {
                            if (isAtLastPage(SlideShowPresenter.this)) {
                                nextPageWithMode(readerHost.getGestureHelper() == SelectionMode.SIMPLE);
                                consumed = true;
                            }
                        } else if (point.y < virtualBorder.top) {
                            if (isAtFirstPage(SlideShowPresenter.this)) {
                                previousPageWithMode(readerHost.getGestureHelper() == SelectionMode.SIMPLE);
                                consumed = true;
                            }
                        } else if (point.y > virtualBorder.bottom) {
                            if (isAtLastPage(SlideShowPresenter.this)) {
                                nextPageWithMode(readerHost.getGestureHelper() == SelectionMode.SIMPLE);
                                consumed = true;
                            }
                        }

                        enabled = tracking = intercepted = false;
                    }

                    @Override
                    public void onDown(View view, PointF point) {
                    }

                    @Override
                    public void onCancel(View view, PointF point) {
                    }

                    @Override
                    public void onUp(View view, PointF point) {
                    }
                });
            }

            if (enabled && !consumed && doubleTapGesture.enabled) {
                doubleTapGesture.handleEvent(view, event, stopTouchEvent, new TapDetector.TapListener() {
                    @Override
                    public void onTap(GestureRecognizer gesture, View view, PointF point, int count) {
                        // Found through the host's reader state, not this outer instance.
                        final SlideShowPresenter reader = (SlideShowPresenter) readerHost.getReaderState();
                        reader.exitSlideShow();
                        enabled = tracking = intercepted = false;
                        consumed = true;
                    }

                    @Override
                    public void onDown(View view, PointF point) {
                    }

                    @Override
                    public void onCancel(View view, PointF point) {
                    }

                    @Override
                    public void onUp(View view, PointF point) {
                    }
                });
            }

            // When the touch ends below scale 1, the frame animates back to 1 around the centre.
            // Otherwise, if the gesture scaled at all, settle is called.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final float scale = slideView.getFrameScale();
                if (Float.compare(scale, 1.0f) < 0) {
                    slideView.zoomTo(new Point(slideView.getWidth() / 2, slideView.getHeight() / 2),
                            1.0f, true);
                } else if (zoomedFlag) {
                    slideView.settle();
                }
            }

            // Interception follows the double-tap detector. The handler stays enabled only while
            // at least one of the scale, fling, edge-tap or double-tap detectors is still enabled.
            intercepted = doubleTapGesture.intercepted;
            setEnabled(enabled && (zoomGesture.enabled || flingGesture.enabled
                    || leftRightTapGesture.enabled || doubleTapGesture.enabled));
        }
    }

    public void exitSlideShow() {
        // The enabled flag makes a second exit a no-op.
        if (!slideView.isEnabled()) {
            return;
        }

        slideView.setEnabled(false);

        // Restores the orientation and touch handlers saved in startSlideShow, and moves the page
        // source to the last shown slide.
        activity.setRequestedOrientation(savedOrientation);
        readerHost.addChildViews(savedTouchHandlers);

        pageSource.setMode(currentPage);
        slideView.setVisibility(View.INVISIBLE);
        // Passes the reverse of the arguments startSlideShow gave changeReadingMode.
        readerHost.changeReadingMode(0, 2);
    }

    public int getPageCount() {
        // The page source's getMode is used as the slide count, and the page methods bound their
        // indices by it.
        return pageSource.getMode();
    }

    public PathLocator getCurrentPageInfo() {
        final int pageIndex = this.currentPage;
        pageSource.setMode(pageIndex);
        throw null;
    }

    public boolean isSlideShowVisible() {
        return slideView.getVisibility() == View.VISIBLE;
    }

    /**
     * oldPage can be -1 when a page is shown before startSlideShow has set currentPage.
     */
    public final void notifyPageChanged(int src, int dest) {
        for (PageChangeListener listener : listeners) {
            listener.onPageChanged(src, dest);
        }
    }

    public void showPage(int pageIndex) {
        showPageWithMode(pageIndex, readerHost.getGestureHelper() == SelectionMode.SIMPLE);
    }

    public void showPageWithMode(int pageIndex, boolean simplifiedSelection) {
        // Out-of-range indices are ignored without notifying anyone. With 5 pages, index 5 or -1
        // changes nothing.
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            return;
        }

        int oldPage = this.currentPage;

        this.currentPage = pageIndex;
        final ImageMeta page = pageFactory.createPage(this.currentPage);
        slideView.setPage(page, simplifiedSelection, null);

        notifyPageChanged(oldPage, this.currentPage);
    }

    public void nextPage() {
        nextPageWithMode(readerHost.getGestureHelper() == SelectionMode.SIMPLE);
    }

    public void nextPageWithMode(boolean maybeHideSlides) {
        // Example: at currentPage 4 of 5 pages, 4 + 1 >= 5, so nothing changes and no listener
        // fires.
        if ((this.currentPage + 1) >= getPageCount()) {
            return;
        }

        int oldPage = this.currentPage;

        this.currentPage ++;
        final ImageMeta page = pageFactory.createPage(this.currentPage);
        slideView.setPage(page, maybeHideSlides, null);

        notifyPageChanged(oldPage, this.currentPage);
    }

    public void previousPage() {
        previousPageWithMode(readerHost.getGestureHelper() == SelectionMode.SIMPLE);
    }

    public void previousPageWithMode(boolean maybeHideSlides) {
        int oldPage = this.currentPage;

        // On page 0 it returns before any change, so listeners are not notified.
        if ((this.currentPage - 1) < 0) {
            return;
        }
        this.currentPage --;
        final ImageMeta page = pageFactory.createPage(this.currentPage);
        slideView.setPage(page, maybeHideSlides, null);

        notifyPageChanged(oldPage, this.currentPage);
    }

    public void startSlideShow(int pageIndex) {
        // put a slide on top of the book
        if (pageSource == null) {
            return;
        }

        if (slideView.isEnabled()) {
            return;
        }

        // The orientation is saved before the view turns visible, because onStart switches to
        // sensor orientation whenever the show is visible. The handlers that createViews returns
        // for the listed types are kept for exitSlideShow.
        savedOrientation = activity.getRequestedOrientation();
        savedTouchHandlers = readerHost.createViews(readerHost.getViewsByType(
                GestureHandler.class, CenterTapHandler.class, PinchZoomHandler.class,
                ZoomGesture.class, StubGestureHandler.class));

        readerHost.changeReadingMode(2, 0);
        // The slide index, visibility and enabled flag are set here; the page source is moved to
        // the same index last.
        currentPage = pageIndex;
        slideView.setVisibility(View.VISIBLE);
        slideView.setEnabled(true);
        pageSource.setMode(pageIndex);
    }
}
