/*
 * Shows a single cell holding the page at the current anchor, and turns pages by rebuilding that
 * cell for a neighbouring anchor. showPage keeps the current cell view as reusedCell, then lets
 * PagesView.showPage clear and rebuild the cells. The rebuild reaches FixedItemsAdapter.getView,
 * which asks the page adapter for the anchor's page and offers it that view. The new cell's tag
 * then becomes the current page. moveNext and movePrevious refuse a page that is missing, not
 * ready or at the book's edge; otherwise they show the anchor one page away. FixedCellsView sizes
 * the cell to the whole view and turns on a vertical swipe.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.syteria.core.ui.ItemsView;

/**
 * Shows one page at a time, scaled to the view; a vertical swipe turns to the page below or above.
 */
public abstract class FixedPagesView extends PagesView {

    /**
     * How a page is fitted to the view. setPageScaleType stores it in pageScaleType and asks for a
     * new layout; MATCH_WIDTH is the default.
     */
    public enum PageScaleType {
        MATCH_WIDTH,
        MATCH_HEIGHT
    }

    /**
     * What a fixed page view is shown in.
     */
    public interface PageContainer extends PageSlot {
    }

    /**
     * A page made for an anchor (its holder).
     */
    public abstract static class FixedPage implements Page {
        /**
         * The anchor this page was made for. getAnchor returns it, so moveNext and movePrevious
         * step from here.
         */
        public abstract PageAnchor getHolder();

        @Override
        public PageAnchor getAnchor() {
            return getHolder();
        }
    }

    /**
     * Makes the fixed pages. isBookStart is true on the book's first page (the engine's isAtFirstPage,
     * as the flow view reads it); hasContent tells whether a page holds content (the EPUB adapter's,
     * like the flow view's isPageEnd), and a page without it is the last.
     */
    public abstract static class FixedPagesAdapter extends PageAdapter {
        public int pageSpacing = 0;
        /**
         * Set by FixedPagesView.setAdapter; notifyPagesChanged does nothing while it is null.
         */
        public FixedPagesView owner = null;

        public abstract int getViewTypeCount();

        public abstract int getSpacing(PageAnchor anchor);

        public abstract Page createView(PageContainer pages, PageAnchor anchor, View reusedView, ViewGroup parent);

        public abstract boolean hasContent(Page page);

        public abstract boolean isBookStart(Page page);

        @Override
        public Page createPage(PageList pages, PageAnchor anchor, View reusedView, ViewGroup parent) {
            // The cast holds because FixedPagesView.createPageContext returns a FixedPageList,
            // which is a PageContainer. A PageList that is not a PageContainer would throw
            // ClassCastException here.
            return createView((PageContainer) pages, anchor, reusedView, parent);
        }

        @Override
        public boolean isFirstPage(Page page) {
            return isBookStart(page);
        }

        @Override
        public boolean isLastPage(Page page) {
            // A page without content counts as the last one, so cannotFlipNext stops moveNext on
            // it.
            return !hasContent(page);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells get their views through createPage, called from FixedItemsAdapter.getView, not
            // from this method.
            return null;
        }

        /**
         * The pages must be made again, e.g. for a new layout.
         */
        public void notifyPagesChanged() {
            if (owner != null) {
                // Rebuilds the page at the same anchor, so the adapter makes it again from its
                // current data.
                owner.showPage(owner.getCurrentPageAnchor());
            }
        }
    }

    /**
     * The context fixed page views are made for.
     */
    public interface FixedPageList extends PageList, PageContainer {
    }

    public PageScaleType pageScaleType = PageScaleType.MATCH_WIDTH;

    @Override
    public PageList createPageContext() {
        // A FixedPageList, so that FixedPagesAdapter.createPage can cast the context it receives
        // to PageContainer.
        return new FixedPageList() {
        };
    }

    public FixedPagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageScaleType(PageScaleType type) {
        pageScaleType = type;
        requestLayout();
    }

    @Override
    public void setAdapter(PageAdapter adapter) {
        // Linked before super.setAdapter, which already shows the current anchor's page, so the
        // adapter knows its view while it makes that page.
        if (adapter instanceof FixedPagesAdapter) {
            ((FixedPagesAdapter) adapter).owner = this;
        }
        super.setAdapter(adapter);
    }

    public void setPagesAnchor(PageAnchor anchor) {
        showPage(anchor);
    }

    public View[] getPageViews() {
        // With at most one cell, this holds zero or one view.
        return getCellsView().getItemViews();
    }

    /** The page view shown so far, made the next page's view (the adapter drops the page it showed). */
    public View reusedCell = null;

    @Override
    public void showPage(PageAnchor anchor) {
        // Must be read before super.showPage: clearCells empties the cell list, so getView sees a
        // null convertView and falls back to this view instead.
        reusedCell = getCellsView().getCell(0);
        super.showPage(anchor);
        reusedCell = null;
        View view = getCellsView().getCell(0);
        // getView tags each cell with its Page. A missing cell (no anchor or no factory) makes the
        // current page null.
        setCurrentPage(view == null ? null : (Page) view.getTag());
    }

    @Override
    public PageCellsView createCellsView() {
        return new FixedCellsView(getContext());
    }

    @Override
    public CellsAdapter createItemsAdapter() {
        return new FixedItemsAdapter();
    }

    /**
     * Empty because the single cell never scrolls to another page; only showPage changes the
     * current page.
     */
    @Override
    public void onLayoutDone(boolean changed) {
    }

    @Override
    public void rearrangePages(boolean animate) {
    }

    @Override
    public void moveNext(boolean animate, Runnable startAction, Runnable endAction) {
        Page page = getCurrentPage();
        // On a refused turn it returns without running startAction or endAction, so callers cannot
        // count on endAction.
        if (page == null || !page.isReady() || getAdapter().cannotFlipNext(page)) {
            return;
        }
        // The neighbour is one anchor step away; move(-1) below goes back.
        turn(page.getAnchor().move(1), startAction, endAction);
    }

    @Override
    public void movePrevious(boolean animate, Runnable startAction, Runnable endAction) {
        Page page = getCurrentPage();
        if (page == null || !page.isReady() || getAdapter().cannotFlipPrevious(page)) {
            return;
        }
        turn(page.getAnchor().move(-1), startAction, endAction);
    }

    /**
     * Runs startAction, rebuilds the page synchronously, then runs endAction. Both actions run
     * before this returns.
     */
    private void turn(PageAnchor anchor, Runnable startAction, Runnable endAction) {
        if (startAction != null) {
            startAction.run();
        }
        showPage(anchor);
        if (endAction != null) {
            endAction.run();
        }
    }

    /**
     * The single cell: the page of the current anchor.
     */
    public class FixedItemsAdapter extends CellsAdapter {
        @Override
        public int getCount() {
            // No cell without an anchor or a page factory; pageFactory comes from the proxy
            // adapter through CellsAdapter.reset.
            return getCurrentPageAnchor() == null || pageFactory == null ? 0 : 1;
        }

        @Override
        public Object getItem(int position) {
            return getCurrentPageAnchor();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // After clearCells, convertView is null, so the view saved in showPage is offered to
            // the page adapter for reuse.
            Page page = pageFactory.create(getPageContext(), getCurrentPageAnchor(), convertView != null ? convertView : reusedCell, parent);
            View view = page.getView();
            // The tag lets showPage map the cell view back to its Page.
            view.setTag(page);
            attachPage(page);
            return view;
        }

        @Override
        public void onPageChanged(int position) {
        }

        @Override
        public void onRangeChanged(int first, int last) {
        }
    }

    public class FixedCellsView extends PageCellsView {
        /**
         * Y of the last ACTION_DOWN; ACTION_UP measures the swipe from it.
         */
        public float startY;

        public FixedCellsView(Context context) {
            super(context);
        }

        @Override
        public ItemsView.ItemsHandler createHandler() {
            // No handler, so the base class's null checks skip handler calls; this view's own
            // onTouchEvent turns the pages.
            return null;
        }

        @Override
        public int measurePages(int widthSpec, int heightSpec) {
            // The content is exactly the view's size, so nothing scrolls.
            contentWidth = MeasureSpec.getSize(widthSpec);
            contentHeight = MeasureSpec.getSize(heightSpec);
            View cell = getCell(0);
            if (cell == null) {
                // A negative result means there is nothing to show.
                return -1;
            }
            // The page is forced to the full content size in both directions.
            cell.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            return 0;
        }

        @Override
        public void layoutPages(int left, int top) {
            layoutChild(0, left, top, left + contentWidth, top + contentHeight);
        }

        @Override
        public int indexAt(Point point) {
            // Uses the cell rect that layoutChild recorded.
            return containsPoint(0, point) ? 0 : -1;
        }

        @Override
        public int[] indexesIn(Rect rect) {
            return intersects(0, rect) ? new int[]{0} : new int[0];
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Never intercepts, so child views get touches first.
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!scrollDetector.enabled) {
                // While the gesture dispatcher is disabled, touches go unclaimed to other views.
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    float dy = event.getY() - startY;
                    // The swipe must pass four times the touch slop; for example, a slop of 16 px
                    // gives 64 px. Swiping up (negative dy) turns to the next page, and swiping
                    // down turns to the previous one.
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
                    if (dy < -slop) {
                        moveNext(true, null, null);
                    } else if (dy > slop) {
                        movePrevious(true, null, null);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
