/*
 * Hosts a scrolling strip of page cells and the state that says which page is current. setAdapter
 * and showPage both go through CellsAdapter.reset, which takes the page adapter from proxyAdapter,
 * and then through PageCellsView.clearCells, which asks the cells adapter for every cell's view.
 * Subclasses supply the cells view, the cells adapter and rearrangePages, which scrollViewTo calls
 * on every scroll step. PageCellsView turns horizontal drags into moves of viewRect, hands the
 * release or fling to its handler, and runs Scroller animations. An animation ends by setting
 * IDLE, telling the handler and running the end action. setCurrentPage notifies the listener and
 * the callbacks only when the page object changes.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.syteria.core.ui.GestureDispatcher;
import com.syteria.core.ui.ItemsView;
import com.syteria.core.ui.ScrollableView;
import com.syteria.reader.ui.reading.curlpage.CurlFramelayout;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the pages of a book one (or two) at a time. Pages are addressed by anchors: an anchor can
 * move by a number of pages, and the adapter makes the page for an anchor. The pages sit in cells
 * of the cells view, which scrolls between them; subclasses lay the cells out and decide when the
 * page on screen has changed (rearrangePages).
 */
public abstract class PagesView extends FrameLayout implements ScrollableView {

    /**
     * With RIGHT_TO_LEFT, getPageAt looks for the following pages to the left of the current one.
     */
    public enum PageLayout {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT
    }

    public enum FlipEffect {
        NONE,
        TRANSLATE,
        OVERLAP,
        GRADIENT,
        CURL_OUT
    }

    /**
     * A place in the pages: moves by a number of pages.
     */
    public interface PageAnchor {
        /**
         * A negative count moves back; FixedPagesView steps by 1 and -1.
         */
        PageAnchor move(int pages);
    }

    public interface PageData {
        View getView();

        /**
         * FixedPagesView refuses to turn away from a page that is not ready.
         */
        boolean isReady();
    }

    public interface Page extends PageData {
        PageAnchor getAnchor();
    }

    /**
     * What a page view is shown in.
     */
    public interface PageSlot {
    }

    public interface PageList extends PageSlot {
    }

    public interface OnCurrentPageChangeListener {
        void onCurrentPageChanged(PagesView pagesView, Page previousPage, Page currentPage);
    }

    public interface PageChangeCallback {
        void onPageChanged(PagesView pagesView, Page previousPage, Page currentPage);
    }

    /**
     * Observes a pages view.
     */
    public interface ViewListener {
    }

    /**
     * Decides whether a drag may run past the first or last page.
     */
    public interface ScrollListener {
        boolean allowForward(PagesView pagesView, int flag);

        boolean allowBackward(PagesView pagesView, int flag);
    }

    /**
     * Makes the pages. cannotFlipNext is true on the last page and cannotFlipPrevious on the first: no
     * page lies beyond them.
     */
    public abstract static class PageAdapter {

        public abstract Page createPage(PageList pages, PageAnchor anchor, View reusedView, ViewGroup parent);

        public abstract boolean isFirstPage(Page page);

        public abstract boolean isLastPage(Page page);

        public abstract View getView(int position, View convertView, ViewGroup parent);

        /**
         * Final entry point the cells adapters call, so subclasses only change createPage.
         */
        public final Page create(PageList pages, PageAnchor anchor, View reusedView, ViewGroup parent) {
            return createPage(pages, anchor, reusedView, parent);
        }

        /**
         * Defaults: the first page blocks backward turns and the last blocks forward turns.
         */
        public boolean cannotFlipPrevious(Page page) {
            return isFirstPage(page);
        }

        public boolean cannotFlipNext(Page page) {
            return isLastPage(page);
        }

        /**
         * Forgets pages made for an earlier anchor.
         */
        public void reset() {
        }
    }

    /**
     * Hands the page adapter to the cells and tells them when the current page moved.
     */
    public class ProxyAdapter {
        /**
         * Set by PagesView.setAdapter. CellsAdapter.reset copies it into pageFactory.
         */
        public PageAdapter adapter = null;

        public PageAdapter getPageAdapter() {
            return adapter;
        }

        /**
         * The page in slot became current after a move of the given number of pages.
         */
        public void notifyPageShift(int slot, int pages) {
            // Only the slot is forwarded to the cells adapter.
            if (cellsAdapter != null) {
                cellsAdapter.onPageChanged(slot);
            }
        }
    }

    /**
     * Fills the cells of the cells view with page views.
     */
    public abstract class CellsAdapter {
        /**
         * The cells adapter's own copy of the page adapter, refreshed by reset. It stays null
         * until a reset after an adapter is set.
         */
        public PageAdapter pageFactory = null;

        public abstract int getCount();

        public abstract Object getItem(int position);

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public abstract void onPageChanged(int position);

        public abstract void onRangeChanged(int firstVisiblePosition, int lastVisiblePosition);

        public PageList getPageContext() {
            // The view's single page context, made once while the view is constructed.
            return pageContext;
        }

        /**
         * A page was made for a cell.
         */
        public void attachPage(Page page) {
            if (page != null && page.getView() != null) {
                // Kept by view in a weak map, so entries go once the view is collected; getPageAt
                // searches them.
                attachedPages.put(page.getView(), page);
            }
        }

        public void reset() {
            // Picks up the current adapter and lets it drop old pages before the cells are
            // rebuilt.
            pageFactory = proxyAdapter.adapter;
            if (pageFactory != null) {
                pageFactory.reset();
            }
        }
    }

    /**
     * The scrolling strip of cells the page views sit in. The content is contentWidth by
     * contentHeight; viewRect is the part of it on screen. The handler hears the drags and flings
     * and settles the strip on a page.
     */
    public abstract class PageCellsView extends ItemsView {
        /**
         * Part of the content on screen, in content coordinates. left and top are the scroll
         * position, and onLayout sets the size.
         */
        public final RectF viewRect = new RectF();
        /**
         * Limits for viewRect.left in scrollViewTo. The defaults of plus and minus
         * Integer.MAX_VALUE/2 leave it practically unbounded.
         */
        public final CellScroller scroller = new CellScroller();
        /**
         * Drives smooth scrolls with a decelerating curve; computeScroll reads it each frame.
         */
        public final Scroller animator;
        public int contentWidth = 0;
        public int contentHeight = 0;
        public ScrollListener listener = null;
        public int scrollFlag = 0;
        public int currentIndex = 0;
        /**
         * IDLE at rest, DRAG while the finger moves, FLING after release, SMOOTH during a scrollTo
         * animation. finishAnimation returns it to IDLE.
         */
        public ScrollState scrollState = ScrollState.IDLE;
        /**
         * Made once by createHandler and may be null; setScrollState, scrollViewTo and
         * finishAnimation check for that.
         */
        public final ItemsView.ItemsHandler handler;
        /**
         * cells and cellRects grow and shrink together, so index i of one matches index i of the
         * other.
         */
        public final ArrayList<View> cells = new ArrayList<>();
        public final ArrayList<Rect> cellRects = new ArrayList<>();
        public CellsAdapter adapter = null;
        public VelocityTracker velocity = null;
        public float lastX;
        public float lastY;
        public float downX;
        public boolean dragging = false;
        public final int touchSlop;
        /**
         * End action of the running scroll. finishAnimation takes it and clears it, so it runs at
         * most once.
         */
        public Runnable animationEnd = null;

        public PageCellsView(Context context) {
            super(context);
            animator = new Scroller(context, new DecelerateInterpolator());
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            // Runs during this constructor, before the subclass's own field initialisers, so
            // createHandler cannot rely on them.
            handler = createHandler();
            // ViewGroups skip their own drawing by default; this turns it on.
            setWillNotDraw(false);
        }

        public abstract ItemsView.ItemsHandler createHandler();

        /**
         * Works out the content size for the view size; a negative result means there is nothing
         * to show.
         */
        public abstract int measurePages(int widthSpec, int heightSpec);

        public abstract void layoutPages(int left, int top);

        public abstract int indexAt(Point point);

        public abstract int[] indexesIn(Rect rect);

        public void setAdapter(CellsAdapter adapter) {
            this.adapter = adapter;
            // Drops every old cell and builds the cells again from the new adapter.
            clearCells();
        }

        // ---- cells

        public View[] getItemViews() {
            return cells.toArray(new View[0]);
        }

        public void clearCells() {
            // Clearing both lists makes refresh rebuild every index.
            removeAllViews();
            cells.clear();
            cellRects.clear();
            refresh();
        }

        public void setCurrentIndex(int index) {
            currentIndex = index;
        }

        /**
         * Makes the cells the adapter asks for, reusing the views it already has.
         */
        public void refresh() {
            int count = adapter == null ? 0 : adapter.getCount();
            // Trims surplus cells from the end, removing each view from the group as it goes.
            while (cells.size() > count) {
                removeView(cells.remove(cells.size() - 1));
                cellRects.remove(cellRects.size() - 1);
            }
            for (int i = 0; i < count; i++) {
                // Only indexes past the current list are rebuilt; existing cells are kept.
                refreshItem(i, i >= cells.size());
            }
            requestLayout();
            invalidate();
        }

        public void refreshItem(int index, boolean rebuild) {
            if (adapter == null || index >= adapter.getCount()) {
                return;
            }
            // Grows both lists with placeholders so the set below has a slot.
            while (cells.size() <= index) {
                cells.add(null);
                cellRects.add(new Rect());
            }
            View old = cells.get(index);
            // An existing cell is kept unless a rebuild is asked for.
            if (old != null && !rebuild) {
                return;
            }
            // The old view is offered for reuse. If the adapter returns the same view, nothing is
            // added or removed.
            View view = adapter.getView(index, old, this);
            if (view != old) {
                if (old != null) {
                    removeView(old);
                }
                if (view != null) {
                    addView(view);
                }
                cells.set(index, view);
            }
            requestLayout();
        }

        public View getCell(int index) {
            // Out-of-range indexes give null rather than throwing.
            return index >= 0 && index < cells.size() ? cells.get(index) : null;
        }

        /**
         * Places the page of pageIndex (current page + pageIndex) in its cell, offset by dx, dy.
         */
        public void bindPage(Page page, int dx, int dy) {
            if (page == null || page.getView() == null) {
                return;
            }
            View view = page.getView();
            // Moves only by translation; the view's layout position stays the same.
            view.setTranslationX(dx);
            view.setTranslationY(dy);
        }

        public void setAlpha(int slot, float alpha) {
            View cell = getCell(slot);
            if (cell != null) {
                // Clamped to [0, 1]; for example, 1.4 becomes 1.
                cell.setAlpha(Math.max(0f, Math.min(alpha, 1f)));
            }
        }

        /**
         * Shows the cell at slot on top of the others, offset by dx, dy.
         */
        public void showSlot(int slot, int dx, int dy) {
            View cell = getCell(slot);
            if (cell != null) {
                cell.setTranslationX(dx);
                cell.setTranslationY(dy);
                // Changes the child order, so this cell draws after its siblings.
                cell.bringToFront();
            }
        }

        public void layoutChild(int index, int left, int top, int right, int bottom) {
            View cell = getCell(index);
            // Records the rect even without a view, so hit tests follow the layout.
            if (index < cellRects.size()) {
                cellRects.get(index).set(left, top, right, bottom);
            }
            if (cell != null) {
                cell.layout(left, top, right, bottom);
            }
        }

        public void measureChildWidth(int index, int widthSpec) {
            View cell = getCell(index);
            if (cell != null) {
                // Changes only the width and keeps the current measured height exactly. Before any
                // measure, that height is 0.
                cell.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(cell.getMeasuredHeight(), 0), MeasureSpec.EXACTLY));
            }
        }

        public void measureChildHeight(int index, int heightSpec) {
            View cell = getCell(index);
            if (cell != null) {
                cell.measure(MeasureSpec.makeMeasureSpec(Math.max(cell.getMeasuredWidth(), 0), MeasureSpec.EXACTLY), heightSpec);
            }
        }

        public boolean containsPoint(int index, Point point) {
            // cellRects are in content coordinates; itemIndexAt converts view points to them
            // first.
            return index < cellRects.size() && cellRects.get(index).contains(point.x, point.y);
        }

        public boolean intersects(int index, Rect rect) {
            return index < cellRects.size() && Rect.intersects(cellRects.get(index), rect);
        }

        /**
         * The cell under the point (x, y) of the view.
         */
        public int itemIndexAt(int x, int y) {
            // Adds the scroll offset. With viewRect.left at 1080, a tap at x 100 checks content x
            // 1180.
            return indexAt(new Point(x + Math.round(viewRect.left), y + Math.round(viewRect.top)));
        }

        // ---- scrolling

        public ScrollState getScrollState() {
            return scrollState;
        }

        public void setScrollState(ScrollState state, float vx, float vy) {
            // Repeating the same state notifies nobody. Otherwise the handler hears first, then
            // PagesView.onScrollStateChanged.
            if (state == scrollState) {
                return;
            }
            ScrollState old = scrollState;
            scrollState = state;
            if (handler != null) {
                handler.onScrollStateChanged(state, vx, vy);
            }
            onScrollStateChanged(old, state);
        }

        /**
         * Where to settle so that a fling of velocity ends at target.
         */
        public float positionFor(float velocity, float target) {
            // By default the fling settles exactly at target.
            return target;
        }

        public void scrollViewTo(float x, float y) {
            // offsetTo moves the rect and keeps its size.
            viewRect.offsetTo(x, y);
            if (handler != null) {
                // The handler may adjust the rect first; then left is clamped to the CellScroller
                // bounds, while top gets no further clamp here.
                handler.clampBounds(scrollState, viewRect);
            }
            viewRect.left = Math.max(scroller.left, Math.min(viewRect.left, scroller.right));
            // Recomputed so the rect stays one view wide after clamping.
            viewRect.right = viewRect.left + getWidth();
            // Scrolls this view itself, which moves all cells on screen.
            scrollTo(Math.round(viewRect.left), Math.round(viewRect.top));
            // Runs on every scroll step, so the subclass can switch the current page as soon as a
            // new one is in view.
            rearrangePages(false);
            invalidate();
        }

        public void animateScroll(float dx, float dy, int duration, Runnable start, Runnable end) {
            // Relative to the current viewRect position.
            scrollTo(viewRect.left + dx, viewRect.top + dy, duration, start, end);
        }

        /**
         * Animates the view's left edge to x, kept within [minX, maxX], and its top within
         * [minY, maxY]; velocityY is the fling's vertical speed, which pages do not follow.
         */
        public void animateScrollTo(float x, float velocityY, float minX, float maxX, int minY, int maxY, Runnable start, Runnable end) {
            // Clamps between the smaller and larger bound, so it works when minX is greater than
            // maxX. With minX 2160, maxX 0 and x 3000, the target is 2160. The duration is always
            // 300 ms.
            float targetX = Math.max(Math.min(x, Math.max(minX, maxX)), Math.min(minX, maxX));
            float targetY = Math.max(Math.min(viewRect.top, Math.max(minY, maxY)), Math.min(minY, maxY));
            scrollTo(targetX, targetY, 300, start, end);
        }

        public void scrollTo(float x, float y, int duration, Runnable start, Runnable end) {
            if (start != null) {
                // start runs even when the scroll turns out to be zero distance.
                start.run();
            }
            // Stops any running scroll where it is. Its end action is replaced below and will not
            // run.
            animator.forceFinished(true);
            int dx = Math.round(x - viewRect.left);
            int dy = Math.round(y - viewRect.top);
            animationEnd = end;
            // Nothing to move: finish at once, so end runs synchronously before this returns.
            if (dx == 0 && dy == 0) {
                finishAnimation(0, 0);
                return;
            }
            setScrollState(ScrollState.SMOOTH, 0, 0);
            // A duration of zero or less becomes 300 ms.
            animator.startScroll(Math.round(viewRect.left), Math.round(viewRect.top), dx, dy, duration > 0 ? duration : 300);
            // Schedules the next frame, where computeScroll advances the animation.
            postInvalidateOnAnimation();
        }

        @Override
        public void setScrollBounds(int left, int top, int right, int bottom) {
            scroller.setScrollBounds(left, top, right, bottom);
        }

        @Override
        public void settleBy(float dx, float dy, int duration, Runnable start, Runnable end) {
            // A zero or negative duration jumps at once. animationEnd is set after the jump so
            // finishAnimation runs end.
            if (duration <= 0) {
                if (start != null) {
                    start.run();
                }
                scrollViewTo(viewRect.left + dx, viewRect.top + dy);
                animationEnd = end;
                finishAnimation(0, 0);
            } else {
                scrollTo(viewRect.left + dx, viewRect.top + dy, duration, start, end);
            }
        }

        public void finishAnimation(float vx, float vy) {
            // Taken and cleared before anything is called, so end may start a new scroll without
            // losing its own end action.
            Runnable end = animationEnd;
            animationEnd = null;
            // Order: the state goes to IDLE, then the handler hears onScrollEnd, then the end
            // action runs.
            setScrollState(ScrollState.IDLE, vx, vy);
            if (handler != null) {
                handler.onScrollEnd(vx, vy);
            }
            if (end != null) {
                end.run();
            }
        }

        /**
         * Scroller.abortAnimation moves the scroller to its final position, so this jumps to where
         * the scroll was going and finishes it.
         */
        private void completeAnimation() {
            if (animator.isFinished()) {
                return;
            }
            animator.abortAnimation();
            scrollViewTo(animator.getCurrX(), animator.getCurrY());
            finishAnimation(0, 0);
        }

        @Override
        public void computeScroll() {
            // Called on each draw; does nothing when no scroll animation runs.
            if (animator.isFinished()) {
                return;
            }
            if (animator.computeScrollOffset()) {
                scrollViewTo(animator.getCurrX(), animator.getCurrY());
                postInvalidateOnAnimation();
                // Finishes on the frame that reaches the end, running the end action.
                if (animator.isFinished()) {
                    finishAnimation(0, 0);
                }
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Once dragging, every event is taken from the children. Before that, events still
            // pass through onTouchEvent so the drag can be detected, and the event is stolen the
            // moment dragging starts.
            return dragging || onTouchEvent(event) && dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // While the dispatcher is disabled, touches are left to other views.
            if (!scrollDetector.enabled) {
                return false;
            }
            if (velocity == null) {
                // Obtained lazily and recycled on up or cancel.
                velocity = VelocityTracker.obtain();
            }
            velocity.addMovement(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch ends any running scroll at its final position, and its end
                    // action runs.
                    completeAnimation();
                    downX = lastX = event.getX();
                    lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - lastX;
                    // The drag starts when the horizontal distance from the down point passes the
                    // touch slop; vertical motion is not measured. With slop 16, moving from x 200
                    // to 220 gives 20, which starts the drag.
                    if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                        dragging = true;
                        // Keeps ancestors from taking the rest of the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        setScrollState(ScrollState.DRAG, 0, 0);
                    }
                    if (dragging) {
                        // The content follows the finger: a move right (dx greater than 0) lowers
                        // viewRect.left. top is unchanged.
                        scrollViewTo(viewRect.left - dx, viewRect.top);
                        lastX = event.getX();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Velocity in pixels per second.
                    velocity.computeCurrentVelocity(1000);
                    float vx = velocity.getXVelocity();
                    float vy = velocity.getYVelocity();
                    velocity.recycle();
                    velocity = null;
                    if (dragging) {
                        dragging = false;
                        setScrollState(ScrollState.FLING, vx, vy);
                        // Only horizontal speed decides between a fling and a plain release.
                        if (Math.abs(vx) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                            handler.onFling(event.getX(), event.getY(), vx, vy, null, null);
                        } else {
                            handler.onRelease(vx, vy, null, null);
                        }
                        // If the handler started no animation, the scroll is finished here so the
                        // state returns to IDLE.
                        if (animator.isFinished() && scrollState != ScrollState.IDLE) {
                            finishAnimation(vx, vy);
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public void onMeasure(int widthSpec, int heightSpec) {
            // Takes the spec sizes whatever their mode.
            setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
            // Builds any missing cells before the subclass measures them.
            refresh0();
            measurePages(widthSpec, heightSpec);
        }

        private void refresh0() {
            int count = adapter == null ? 0 : adapter.getCount();
            // Only when the cell count differs from the adapter's; existing cells are kept and
            // missing ones are built.
            if (cells.size() != count) {
                for (int i = 0; i < count; i++) {
                    refreshItem(i, false);
                }
            }
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            // Resizes the visible rect to the new bounds and keeps its scroll position.
            viewRect.right = viewRect.left + (r - l);
            viewRect.bottom = viewRect.top + (b - t);
            // Pages are laid out in content coordinates from the origin; onLayoutDone runs after.
            layoutPages(0, 0);
            onLayoutDone(changed);
        }

        /**
         * Limits of the view's left and top edge while scrolling.
         */
        public class CellScroller {
            public float left = -Integer.MAX_VALUE / 2f;
            public float top = 0;
            /**
             * Default limits for the left edge: practically unbounded.
             */
            public float right = Integer.MAX_VALUE / 2f;
            public float bottom = 0;

            public void setScrollBounds(float left, float top, float right, float bottom) {
                this.left = left;
                this.top = top;
                this.right = right;
                this.bottom = bottom;
            }
        }
    }

    public final ProxyAdapter proxyAdapter = new ProxyAdapter();
    /**
     * Made during field initialisation, before any subclass constructor runs, so an override of
     * createPageContext cannot use subclass fields.
     */
    public final PageList pageContext = createPageContext();
    public final PageCellsView cellsView;
    public final CellsAdapter cellsAdapter;
    public final GestureDispatcher scrollDetector = new GestureDispatcher();
    public final CopyOnWriteArrayList<PageChangeCallback> pageChangeCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Pages by their views, held weakly; filled by CellsAdapter.attachPage.
     */
    public final java.util.WeakHashMap<View, Page> attachedPages = new java.util.WeakHashMap<>();
    public final ScrollableView scrollableView = this;
    public OnCurrentPageChangeListener currentPageListener = null;
    public OnScrollListener scrollListener = null;
    /**
     * The anchor showPage was last asked for; it may be null.
     */
    public PageAnchor currentAnchor = null;
    public Page currentPage = null;
    public PageLayout pageLayout = PageLayout.LEFT_TO_RIGHT;
    public boolean couplePageMode = false;
    public CurlFramelayout curlLayout = null;
    public int pageLeftShadowWidth = 0;
    public int pageRightShadowWidth = 0;

    public PagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made through the subclass factories during this constructor. setAdapter on the next
        // lines already builds the first cells.
        cellsView = createCellsView();
        cellsAdapter = createItemsAdapter();
        cellsView.setAdapter(cellsAdapter);
        addView(cellsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract PageCellsView createCellsView();

    /**
     * What the page views of this view are shown in.
     */
    public PageList createPageContext() {
        return new PageList() {
        };
    }

    public abstract CellsAdapter createItemsAdapter();

    public abstract void onLayoutDone(boolean changed);

    /**
     * Turns to the next page; endAction runs when it is shown.
     */
    public abstract void moveNext(boolean animate, Runnable startAction, Runnable endAction);

    public abstract void movePrevious(boolean animate, Runnable startAction, Runnable endAction);

    /**
     * Called as the cells scroll: makes the page in view current once it is.
     */
    public abstract void rearrangePages(boolean animate);

    public void onScrollStateChanged(ScrollState oldState, ScrollState newState) {
        if (scrollListener != null) {
            // The listener hears every state change, and also onScrollEnd with false when the
            // strip comes to rest.
            scrollListener.onStateChanged(this, oldState, newState);
            if (newState == ScrollState.IDLE) {
                scrollListener.onScrollEnd(this, false);
            }
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setAdapter(PageAdapter adapter) {
        proxyAdapter.adapter = adapter;
        // The cells adapter takes the new page adapter, and showPage rebuilds the cells at the
        // current anchor.
        cellsAdapter.reset();
        showPage(currentAnchor);
    }

    public PageAdapter getAdapter() {
        return proxyAdapter.adapter;
    }

    public ProxyAdapter getProxyAdapter() {
        return proxyAdapter;
    }

    public PageCellsView getCellsView() {
        return cellsView;
    }

    public PageCellsView getPageCellsView() {
        return cellsView;
    }

    public GestureDispatcher getScrollDetector() {
        return scrollDetector;
    }

    public ScrollState getScrollState() {
        return cellsView.getScrollState();
    }

    public Rect getViewportBounds() {
        Rect r = new Rect();
        // Rounds the float rect to whole pixels.
        cellsView.viewRect.round(r);
        return r;
    }

    public void scrollBy(int dx, int dy) {
        // Moves at once, without animation but with the usual clamping and rearrangePages call.
        cellsView.scrollViewTo(cellsView.viewRect.left + dx, cellsView.viewRect.top + dy);
    }

    /**
     * Scrolls with the given velocity in px/s and settles on a page.
     */
    public void flingTo(float vx, float vy, Runnable start, Runnable end) {
        // The view's current position is passed as the fling's point.
        cellsView.handler.onFling(cellsView.viewRect.left, cellsView.viewRect.top, vx, vy, start, end);
    }

    public PageLayout getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(PageLayout layout) {
        pageLayout = layout;
        // Only stored; the subclass applies it on the next layout.
        requestLayout();
    }

    public void setCouplePageMode(boolean couple) {
        couplePageMode = couple;
        requestLayout();
    }

    public int getPageLeftShadowWidth() {
        return pageLeftShadowWidth;
    }

    public int getPageRightShadowWidth() {
        return pageRightShadowWidth;
    }

    public PageAnchor getCurrentPageAnchor() {
        return currentAnchor;
    }

    public void setCurrentPageAnchor(PageAnchor anchor) {
        currentAnchor = anchor;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    /**
     * The page pages away from the current one, when it is in a cell.
     */
    public Page getPageAt(int pages) {
        // A zero offset, or no current page view, gives the current page itself.
        if (pages == 0 || currentPage == null || currentPage.getView() == null) {
            return currentPage;
        }
        View current = currentPage.getView();
        // Expected left edge of the neighbour. With width 1080 and left 0, one page ahead is at
        // 1080 left to right, or -1080 right to left.
        int left = current.getLeft() + pages * current.getWidth() * (pageLayout == PageLayout.RIGHT_TO_LEFT ? -1 : 1);
        for (java.util.Map.Entry<View, Page> entry : attachedPages.entrySet()) {
            View view = entry.getKey();
            // Only views still attached to a parent can match.
            if (view.getParent() != null && view.getLeft() == left) {
                return entry.getValue();
            }
        }
        // null when no cell sits at that position.
        return null;
    }

    public void setCurrentPage(Page page) {
        Page previous = currentPage;
        currentPage = page;
        // Compared by identity: setting the same page again notifies nobody. The listener hears
        // first, then the callbacks in the order they were added.
        if (previous != page) {
            if (currentPageListener != null) {
                currentPageListener.onCurrentPageChanged(this, previous, page);
            }
            for (PageChangeCallback callback : pageChangeCallbacks) {
                callback.onPageChanged(this, previous, page);
            }
        }
    }

    public void setOnCurrentPageChangeListener(OnCurrentPageChangeListener listener) {
        currentPageListener = listener;
    }

    public void addPageChangeCallback(PageChangeCallback callback) {
        // A callback already registered is not added twice. The copy-on-write list lets callbacks
        // register others while being notified.
        if (!pageChangeCallbacks.contains(callback)) {
            pageChangeCallbacks.add(callback);
        }
    }

    /**
     * Shows the page at the anchor as the current page.
     */
    public void showPage(PageAnchor anchor) {
        setCurrentPageAnchor(anchor);
        // The cells adapter is reset and every cell rebuilt for the new anchor. The strip then
        // returns to the origin, which also calls rearrangePages.
        cellsAdapter.reset();
        cellsView.clearCells();
        cellsView.scrollViewTo(0, 0);
    }

    public void gotoNextPage(boolean animate, Runnable startAction, Runnable endAction) {
        moveNext(animate, startAction, endAction);
    }

    public void gotoPrevPage(boolean animate, Runnable startAction, Runnable endAction) {
        movePrevious(animate, startAction, endAction);
    }

    public void completeNext() {
        // Ends any running scroll at its final position, then lets the subclass settle the current
        // page.
        cellsView.completeAnimation();
        rearrangePages(false);
    }

    public void completePrevious() {
        // Same steps as completeNext.
        cellsView.completeAnimation();
        rearrangePages(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Draws the children the usual way.
        super.dispatchDraw(canvas);
    }
}
