/*
 * Shows a document as pages on a horizontal strip and answers the reader's text queries against
 * whichever page is current. A PageHolder anchors a document position and moves by whole pages.
 * The PageAdapter turns each anchor into a PageItem by opening a PageCursor with the document's
 * current render options and binding it to a reused or new DocPageView. Selection, highlights,
 * annotations, the selection drawable and the page status color are kept here as shared state. The
 * methods that change selection, highlights or annotations call refreshPages so existing page
 * views redraw. Query methods convert touch coordinates from this view into the current page view
 * and convert result rectangles back.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.mibenex.readercore.R;
import com.syteria.reader.ui.general.FlowPagesView;

import app.balloon.DividerDrawable;
import app.display.DensityUtil;
import app.marks.PageMark;
import app.reader4.BookPosition2;
import app.reader4.BookSource;
import app.reader4.Interval;
import app.reader4.PageCursor;
import app.reader4.PageView;
import app.reading.DocPresenter;
import app.reading.PageProvider;
import position.ListPosition;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A document shown page by page on a horizontal strip the reader swipes or taps through. The
 * selection, highlights and annotations are drawn on the pages; changing them redraws the pages.
 */
public class DocFlowPagesView extends FlowPagesView implements DocPresenter {

    /**
     * Null until setDocument runs, and cleared again by setDocument(null). Most queries and every
     * page creation dereference it, so a document must be set before pages are built or text is
     * queried.
     */
    public BookSource document = null;
    /**
     * Reset to null whenever a non-null document is set, so a selection never carries over to
     * another document.
     */
    public Interval selection = null;
    public Interval activeColorText = null;
    public PageMark[] annotations = null;
    /**
     * Keyed by the exact Drawable instance taken from drawables, so all intervals of one overlay
     * type share one list. The map stays null until the first addHighlight call.
     */
    public Map<Drawable, List<Interval>> highlights = null;
    public Drawable selectionDrawable = null;
    /**
     * Indexed by ReaderOverlayType ordinal and sized to every value of that enum. Slots the
     * constructor does not fill stay null.
     */
    public final Drawable[] drawables;
    public boolean showSelectionIndicators = true;
    /**
     * Pushed onto each page view as it is created in createPage, and onto existing views by
     * setPagesExtraColor.
     */
    public int pagesExtraColor = 0;

    /**
     * A page on the strip: the cursor opened at its anchor and the view showing it.
     */
    public class PageItem extends FlowPage implements PageProvider {
        public final PageHolder holder;
        public final PageCursor cursor;
        public final DocPageView pageView;

        public PageItem(PageHolder holder, PageCursor cursor, DocPageView pageView) {
            this.holder = holder;
            this.cursor = cursor;
            this.pageView = pageView;
        }

        @Override
        public PageAnchor getAnchor() {
            return holder;
        }

        @Override
        public View getView() {
            return pageView;
        }

        @Override
        public boolean isReady() {
            return pageView.isPageReady();
        }

        @Override
        public PageCursor getPageLayout2() {
            return cursor;
        }

        /**
         * Taken from the cursor rather than the anchor, so isFirstPage and isLastPage test the
         * position the cursor actually opened at.
         */
        @Override
        public BookPosition2 getPageTurner() {
            return cursor.getPosition();
        }
    }

    /**
     * An anchor at a position of the document.
     */
    public class PageHolder implements PageAnchor {
        public final ListPosition location;

        public PageHolder(ListPosition location) {
            this.location = location;
        }

        /**
         * Moving by zero returns this same anchor without touching the document; any other count
         * builds a new holder at the position pageAt computes.
         */
        @Override
        public PageAnchor move(int pages) {
            return pages == 0 ? this : new PageHolder(pageAt(pages));
        }

        /**
         * Resolves the stored location against the document on every call, so the result follows
         * the document's current pagination. pageAt(0) is the page containing the location, which
         * createPage opens; pageAt(2) resolves the location and then advances two pages.
         */
        public BookPosition2 pageAt(int pages) {
            return document.advance(document.resolvePoint(location), pages);
        }
    }

    /**
     * Makes the page views; isPageEnd tells whether a page has content.
     */
    public abstract class PageAdapter extends FlowPageAdapter {

        public abstract DocPageView createPageView(PageSlot slot);

        public abstract boolean isPageEnd(Page page);

        @Override
        public Page createPage(PageList pages, PageAnchor anchor, View reusedView, ViewGroup parent) {
            DocPageView view = reusedView instanceof DocPageView ? (DocPageView) reusedView : createPageView(pages);
            if (view.getPageDrawable() != null) {
                // the page the view showed is dropped: its tiles go back to the render queue
                view.getPageDrawable().dispose();
            }
            view.setStatusColor(pagesExtraColor);
            PageHolder holder = (PageHolder) anchor;
            PageCursor cursor = document.openCursor(holder.pageAt(0), document.getRenderOptions());
            PageItem item = new PageItem(holder, cursor, view);
            view.setPage(item);
            return item;
        }

        @Override
        public boolean isFirstPage(Page page) {
            return document.isAtFirstPage(((PageProvider) page).getPageTurner());
        }

        /**
         * Besides the document's real last page, any page for which isPageEnd returns false is
         * also reported as last.
         */
        @Override
        public boolean isLastPage(Page page) {
            return document.isAtLastPage(((PageProvider) page).getPageTurner()) || !isPageEnd(page);
        }
    }

    public DocFlowPagesView(Context context) {
        super(context);
        Resources res = getResources();
        // One slot per overlay type; the two selection fills share one tint whose alpha of 0x40
        // (64 of 255) is roughly a quarter opaque, letting the text show through.
        drawables = new Drawable[ReaderOverlayType.values().length];
        drawables[ReaderOverlayType.BOOK_MARK.ordinal()] = res.getDrawable(R.drawable.reading__shared__bookmark_highlight);
        drawables[ReaderOverlayType.BOOK_NOTE.ordinal()] = res.getDrawable(R.drawable.reading__shared__note_icon);
        drawables[ReaderOverlayType.SELECTION_INDICATOR_START.ordinal()] = res.getDrawable(R.drawable.reading__shared__selection_indicator_start);
        drawables[ReaderOverlayType.SELECTION_INDICATOR_END.ordinal()] = res.getDrawable(R.drawable.reading__shared__selection_indicator_end);
        drawables[ReaderOverlayType.SELECTION_HIGHLIGHT_RECT.ordinal()] = new ColorDrawable(Color.argb(0x40, 0xcc, 0x33, 0x00));
        DividerDrawable line = new DividerDrawable();
        line.paint.setColor(Color.argb(0x40, 0xcc, 0x33, 0x00));
        drawables[ReaderOverlayType.SELECTION_HIGHLIGHT_LINE.ordinal()] = line;
        drawables[ReaderOverlayType.MEDIA_PLAY.ordinal()] = res.getDrawable(R.drawable.para_audio_play);
        drawables[ReaderOverlayType.AUDIO_TEXT_HIGHLIGHT.ordinal()] = new ColorDrawable(Color.argb(0x40, 0x33, 0x33, 0xcc));
        drawables[ReaderOverlayType.CODE_BLOCK.ordinal()] = res.getDrawable(R.drawable.image_reading_code_mark_up);
        // The rectangle fill is the initial selection drawable; getSelectionDrawable falls back to
        // the same entry if this is later set to null.
        selectionDrawable = drawables[ReaderOverlayType.SELECTION_HIGHLIGHT_RECT.ordinal()];
        // The page curl, drawn over the pages while a page turns in curl mode.
        curlLayout = new com.syteria.reader.ui.reading.curlpage.CurlFramelayout(context, this);
        // Starts hidden and is added at full size after the constructor's other setup, so when
        // shown it lies over the strip.
        curlLayout.setVisibility(GONE);
        addView(curlLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DocPageView currentPageView() {
        Page page = getCurrentPage();
        // Null when the strip has no current page. The cast relies on every page view being a
        // DocPageView, as PageAdapter creates them.
        return page == null ? null : (DocPageView) page.getView();
    }

    @Override
    public BookSource getDocument() {
        return document;
    }

    @Override
    public void setDocument(BookSource doc, ListPosition position) {
        // Assigned before setPagesSource runs, because creating the new pages reads this field.
        document = doc;
        if (doc != null) {
            selection = null;
            setPagesSource(position);
        } else {
            // With no document, every view is unbound from its page and the strip is left without
            // an anchor.
            for (View view : getCellsView().getItemViews()) {
                ((DocPageView) view).setPage(null);
            }
            showAnchor(null);
        }
    }

    @Override
    public void setPagesSource(ListPosition position) {
        // the pages shown so far are dropped with their views: their tiles go back to the render queue
        for (View view : getCellsView().getItemViews()) {
            if (((DocPageView) view).getPageDrawable() != null) {
                ((DocPageView) view).getPageDrawable().dispose();
            }
        }
        // The old cursors are disposed first, so their resources are released before showAnchor
        // builds pages at the new position.
        showAnchor(new PageHolder(position));
    }

    @Override
    public void refreshPages(boolean relayout) {
        DocPageView current = currentPageView();
        // Views with no cursor are skipped. Viewport and options are compared by reference: a
        // changed instance reapplies the render options, and only the current page may relayout,
        // and only when asked. Otherwise the cursor is just invalidated so overlays such as the
        // selection redraw.
        for (View view : getCellsView().getItemViews()) {
            DocPageView pageView = (DocPageView) view;
            PageCursor cursor = pageView.getPageDrawable();
            if (cursor == null) {
                continue;
            }
            if (cursor.getViewport() != document.getViewHost() || cursor.getSettings() != document.getRenderOptions()) {
                pageView.applyRenderOptions(document.getRenderOptions(), pageView == current && relayout);
            } else {
                cursor.invalidateSelf();
            }
            pageView.update();
        }
    }

    @Override
    public Interval getTextBetween(int startX, int startY, int endX, int endY) {
        // Without a ready page the whole root range is returned. With one, both corners are
        // converted from this view's coordinates into the page view's before the cursor is asked.
        DocPageView view = currentPageView();
        if (view == null || !view.isPageReady()) {
            return document.getRootRange();
        }
        Point start = new Point(startX, startY);
        Point end = new Point(endX, endY);
        DensityUtil.convertPoint(start, this, view);
        DensityUtil.convertPoint(end, this, view);
        return view.getPageDrawable().getSelectionRange(start, end);
    }

    @Override
    public Interval getTextAt(int x, int y) {
        DocPageView view = currentPageView();
        if (view == null || !view.isPageReady()) {
            return document.getRootRange();
        }
        Point point = new Point(x, y);
        DensityUtil.convertPoint(point, this, view);
        return view.getPageDrawable().getPositionAt(point);
    }

    @Override
    public int indexOfText(Interval text) {
        DocPageView view = currentPageView();
        // Returns -1 for no page, a page that is not ready, or null text.
        if (view == null || !view.isPageReady() || text == null) {
            return -1;
        }
        return view.getPageDrawable().findItemIndex(text);
    }

    @Override
    public PageView getPageTextAt(int y) {
        return null;
    }

    @Override
    public Rect[] getRectsOf(Interval text) {
        DocPageView view = currentPageView();
        if (view == null || text == null || text.isEmpty() || !view.isPageReady()) {
            return new Rect[0];
        }
        // The cursor's rectangles are in page coordinates; each is converted in place into this
        // view's coordinates before returning.
        Rect[] rects = view.getPageDrawable().getSelectionRects(text);
        for (Rect r : rects) {
            DensityUtil.convertRect(r, view, this);
        }
        return rects;
    }

    @Override
    public void scrollToText(Interval text) {
        // Null or empty text does nothing, as does text already inside the current ready page's
        // range. Anything else rebuilds the whole strip anchored at the text's start, disposing
        // every page.
        if (text == null || text.isEmpty()) {
            return;
        }
        DocPageView view = currentPageView();
        if (view != null && view.isPageReady() && view.getPageDrawable().getPageRange().contains(text)) {
            return;
        }
        setPagesSource(text.getStart());
    }

    /**
     * A tap near the left edge, before the page's first line.
     */
    @Override
    public boolean hitsPreviousArea(int x, int y) {
        // The band is dip2px(50) pixels wide and the sides swap for right-to-left text. For
        // example, if the band comes to 100 on a view 1080 wide, left-to-right taps at x ≤ 100 hit
        // the previous area and taps at x ≥ 980 hit the next area.
        int band = DensityUtil.dip2px(getContext(), 50);
        if (isRightToLeft()) {
            return x >= getWidth() - band;
        }
        return x <= band;
    }

    @Override
    public boolean hitsNextArea(int x, int y) {
        int band = DensityUtil.dip2px(getContext(), 50);
        if (isRightToLeft()) {
            return x <= band;
        }
        return x >= getWidth() - band;
    }

    @Override
    public boolean isScrolling() {
        // Any state other than IDLE, including a settling fling, counts as scrolling.
        return getScrollState() != ScrollState.IDLE;
    }

    @Override
    public Interval getSelection() {
        return selection;
    }

    @Override
    public void setSelection(Interval interval) {
        selection = interval;
        refreshPages(false);
    }

    @Override
    public Drawable getSelectionDrawable() {
        return selectionDrawable == null ? getDrawable2(ReaderOverlayType.SELECTION_HIGHLIGHT_RECT) : selectionDrawable;
    }

    @Override
    public void setSelectionDrawable(Drawable drawable) {
        selectionDrawable = drawable;
    }

    @Override
    public boolean isShowSelectionIndicators() {
        return showSelectionIndicators;
    }

    @Override
    public void setShowSelectionIndicators(boolean show) {
        showSelectionIndicators = show;
    }

    @Override
    public Rect getSelectionStartIndicatorBounds() {
        // With no current page an empty Rect is returned; otherwise the page's bounds are
        // converted into this view's coordinates.
        DocPageView view = currentPageView();
        if (view == null) {
            return new Rect();
        }
        Rect r = view.getSelectionStartIndicatorBounds();
        DensityUtil.convertRect(r, view, this);
        return r;
    }

    @Override
    public Rect getSelectionEndIndicatorBounds() {
        DocPageView view = currentPageView();
        if (view == null) {
            return new Rect();
        }
        Rect r = view.getSelectionEndIndicatorBounds();
        DensityUtil.convertRect(r, view, this);
        return r;
    }

    @Override
    public Interval getActiveColorText() {
        return activeColorText;
    }

    @Override
    public Map<Drawable, List<Interval>> getHighlights() {
        return highlights;
    }

    @Override
    public void addHighlight(Interval interval, ReaderOverlayType type) {
        // Null or empty intervals are ignored. An interval already in the list is appended again,
        // so adding one twice needs two removals to clear it.
        if (interval == null || interval.isEmpty()) {
            return;
        }
        if (highlights == null) {
            highlights = new HashMap<>();
        }
        Drawable drawable = drawables[type.ordinal()];
        List<Interval> list = highlights.get(drawable);
        if (list == null) {
            list = new LinkedList<>();
            highlights.put(drawable, list);
        }
        list.add(interval);
        refreshPages(false);
    }

    @Override
    public void removeHighlight(Interval interval, ReaderOverlayType type) {
        // Removes one matching occurrence from that type's list and redraws only when something
        // was actually removed.
        if (highlights == null || interval == null) {
            return;
        }
        List<Interval> list = highlights.get(drawables[type.ordinal()]);
        if (list != null && list.remove(interval)) {
            refreshPages(false);
        }
    }

    @Override
    public Drawable getDrawable2(ReaderOverlayType type) {
        return drawables[type.ordinal()];
    }

    @Override
    public PageMark[] getAnnotations() {
        return annotations;
    }

    @Override
    public void setAnnotations(PageMark[] annotations) {
        // The array is stored as given and the pages are redrawn at once.
        this.annotations = annotations;
        refreshPages(false);
    }

    @Override
    public void setPagesExtraColor(int color) {
        pagesExtraColor = color;
        // Existing views are recolored directly without refreshPages; pages created later pick the
        // color up in createPage.
        for (View view : getCellsView().getItemViews()) {
            ((DocPageView) view).setStatusColor(color);
        }
    }
}
