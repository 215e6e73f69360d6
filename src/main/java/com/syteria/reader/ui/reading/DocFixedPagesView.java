/*
 * Presents a book document as fixed pages and answers text-geometry queries from the reading UI
 * against whichever page is current. PageHolder marks a document position and can step by whole
 * pages; PageAdapter turns a holder into a PageItem by opening a page cursor at that position and
 * attaching it to a new or recycled DocPageView. Selection, annotations, the active colour text
 * and highlight lists live on this view, and changing any of them calls refreshPages so existing
 * cursors redraw, re-apply render options or are rebuilt. Points and rectangles move between this
 * view and the page view through DensityUtil conversions. A document must be set before any
 * PageHolder is built, since its constructor and page lookups call into it.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.balloon.DividerDrawable;
import app.display.DensityUtil;
import app.pool2.ObjectPool;
import app.reader4.BookPosition2;
import app.reader4.BookSource;
import app.reader4.Interval;
import app.reader4.PageCursor;
import app.reader4.PageView;
import app.reader4.PathLocator;
import app.reading.PageProvider;
import app.reading.DocPresenter;

import com.mibenex.readercore.R;
import com.syteria.core.ui.ScrollableView;
import com.syteria.reader.ui.general.FixedPagesView;
import com.syteria.reader.ui.general.PagesView;

import position.ListPosition;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.marks.PageMark;

public class DocFixedPagesView extends FixedPagesView implements DocPresenter
{
    /**
     * Source for every position and cursor call; null until setDocument, and must be non-null
     * before pages are anchored.
     */
    public BookSource document = null;
    public Interval selection = null;
    public Interval activeColorText = null;
    public PageMark[] annotations = null;
    /**
     * Created by the first addHighlight; keyed by the overlay drawable, so all intervals added
     * under one ReaderOverlayType share a list.
     */
    public Map<Drawable, List<Interval>> highlights;
    public Drawable selectionDrawable = null;
    /**
     * Indexed by ReaderOverlayType ordinal; types the constructor does not fill stay null.
     */
    public final Drawable[] drawables;
    /**
     * When set, PageHolder.pageAt starts from document.findNode(location) instead of
     * document.resolvePoint(location).
     */
    public boolean couplePageMode = false;
    public boolean showSelectionIndicators = true;
    /**
     * Status colour given to page views created by the adapter and pushed to existing ones by
     * setPagesExtraColor.
     */
    public int pagesExtraColor = 0;

    public DocFixedPagesView(Context context)
    {
        this(context, null);
    }

    public DocFixedPagesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        setAdapter(new PageAdapter());
        // One slot per overlay type, so lookups by ordinal cannot go out of bounds.
        ReaderOverlayType[] types = ReaderOverlayType.values();
        drawables = new Drawable[types.length];
        Resources res = getResources();
        drawables[ReaderOverlayType.BOOK_MARK.ordinal()] = res.getDrawable(R.drawable.reading__shared__bookmark_highlight);
        drawables[ReaderOverlayType.BOOK_NOTE.ordinal()] = res.getDrawable(R.drawable.reading__shared__note_icon);
        drawables[ReaderOverlayType.SELECTION_INDICATOR_START.ordinal()] = res.getDrawable(R.drawable.reading__shared__selection_indicator_start);
        drawables[ReaderOverlayType.SELECTION_INDICATOR_END.ordinal()] = res.getDrawable(R.drawable.reading__shared__selection_indicator_end);
        ColorDrawable selectionHighlightDrawable = new ColorDrawable();
        // The rectangle and line selection drawables share the same translucent colour with alpha
        // 0x40, about 25% opacity.
        selectionHighlightDrawable.setColor(Color.argb(0x40, 0xcc, 0x33, 0x00));
        drawables[ReaderOverlayType.SELECTION_HIGHLIGHT_RECT.ordinal()] = selectionHighlightDrawable;
        DividerDrawable selectionLineDrawable = new DividerDrawable();
        selectionLineDrawable.paint.setColor(Color.argb(0x40, 0xcc, 0x33, 0x00));
        drawables[ReaderOverlayType.SELECTION_HIGHLIGHT_LINE.ordinal()] = selectionLineDrawable;
        drawables[ReaderOverlayType.MEDIA_PLAY.ordinal()] = context.getResources().getDrawable(R.drawable.para_audio_play);
        ColorDrawable audioHighlightDrawable = new ColorDrawable();
        audioHighlightDrawable.setColor(Color.argb(0x40, 0x33, 0x33, 0xcc));
        
        drawables[ReaderOverlayType.AUDIO_TEXT_HIGHLIGHT.ordinal()] = audioHighlightDrawable;
        
        
        drawables[ReaderOverlayType.CODE_BLOCK.ordinal()] = context.getResources().getDrawable(R.drawable.image_reading_code_mark_up);
        // The rectangle fill becomes the default selection drawable; getSelectionDrawable falls
        // back to the same slot if this field is later set to null.
        this.selectionDrawable = selectionHighlightDrawable;
        Drawable noteDrawable = drawables[ReaderOverlayType.BOOK_NOTE.ordinal()];
    }

    /**
     * Maps a drag from (sx, sy) to (ex, ey) in this view's coordinates into the current page's
     * coordinates and asks the page cursor for the covered range; with no current page, or a page
     * not yet ready, it returns the document's root range instead.
     */
    @Override
    public Interval getTextBetween(int sx, int sy, int ex, int ey)
    {
        if (getCurrentPage() == null)
            return document.getRootRange();
        DocPageView pageView = (DocPageView) getCurrentPage().getView();
        Point start = new Point(sx, sy), end = new Point(ex, ey);
        // Converts each point in place from this view's coordinates to the page view's.
        DensityUtil.convertPoint(start, this, pageView);
        DensityUtil.convertPoint(end, this, pageView);
        return pageView.isPageReady() ? pageView.getPageDrawable().getSelectionRange(start, end) : document.getRootRange();
    }

    /**
     * Returns the cursor's position under one point after the same coordinate conversion, with the
     * root range as fallback when no ready page exists.
     */
    @Override
    public Interval getTextAt(int x, int y)
    {
        if (getCurrentPage() == null)
            return document.getRootRange();

        DocPageView pageView = (DocPageView) getCurrentPage().getView();
        Point point = new Point(x, y);

        DensityUtil.convertPoint(point, this, pageView);

        return pageView.isPageReady() ? pageView.getPageDrawable().getPositionAt(point) : document.getRootRange();
    }

    /**
     * Returns -1 when there is no current page or it is not ready; otherwise whatever the cursor
     * reports as the index of the text.
     */
    @Override
    public int indexOfText(Interval text)
    {
        if (getCurrentPage() == null)
            return -1;
        DocPageView pageView = (DocPageView) getCurrentPage().getView();

        return pageView.isPageReady() ? pageView.getPageDrawable().findItemIndex(text) : -1;
    }

    /**
     * Looks up the gallery at x = 0 and the given y on the current page, using referenceY as given
     * without converting it to page coordinates; a negative gallery index, no page or an unready
     * page gives null.
     */
    @Override
    public PageView getPageTextAt(int referenceY)
    {
        if (getCurrentPage() == null)
            return null;
        DocPageView pageView = (DocPageView) getCurrentPage().getView();

        return pageView.isPageReady() ? pageView.getPageDrawable().getGalleryIndexAt(new Point(0, referenceY)) < 0 ? null : pageView.getPageDrawable().getGallery(pageView.getPageDrawable().getGalleryIndexAt(new Point(0, referenceY))) : null;
    }

    @Override
    public Interval getActiveColorText()
    {
        return activeColorText;
    }

    /**
     * Passing false only matters if render options have changed, where it keeps the current page
     * from checking page 0.
     */
    public void setActiveColorText(Interval interval)
    {
        this.activeColorText = interval;
        refreshPages(false);
    }

    /**
     * Binds one page anchor, the cursor opened for it and the view showing it; the adapter builds
     * a new one on every createView call.
     */
    public class PageItem extends FixedPage implements PageProvider
    {
        public final PageHolder item;
        public final PageCursor pageDrawable;
        public final DocPageView pageView;

        public PageItem(PageHolder item, PageCursor pageDrawable, DocPageView pageView)
        {
            super();
            
            this.item = item;
            this.pageDrawable = pageDrawable;
            this.pageView = pageView;

        }

        @Override
        public boolean isReady()
        {
            return pageView.isPageReady();
        }

        @Override
        public PageCursor getPageLayout2()
        {
            return pageDrawable;
        }

        /**
         * The cursor's position, which the adapter uses for its first-page and last-page checks.
         */
        @Override
        public BookPosition2 getPageTurner()
        {
            return pageDrawable.getPosition();
        }

        @Override
        public View getView()
        {
            return pageView;
        }

        @Override
        public PageAnchor getHolder()
        {
            return item;
        }
    }

    /**
     * Page anchor keyed by a document position; moving by n pages builds a new holder at the
     * position n pages away, while moving by 0 returns this same holder.
     */
    public class PageHolder implements PageAnchor
    {
        public final ListPosition location;

        public PageHolder(ListPosition location)
        {
            this.location = location;
            document.canExtract(location);
        }

        @Override
        public PageAnchor move(int pages)
        {
            if (pages == 0)
                return this;
            
            return new PageHolder(pageAt(pages));
        }

        /**
         * Resolves the stored location, by node in couple-page mode and by point otherwise, then
         * advances by the given page count; pageAt(0) is where createView opens a page's cursor.
         */
        public BookPosition2 pageAt(int pages)
        {
            BookPosition2 loc = location instanceof PathLocator ? document.advance(couplePageMode ? document.findNode(location) : document
                    .resolvePoint(location), pages) : document.advance(couplePageMode ? document.findNode(location) : document.resolvePoint(location),
                                                                       pages);
            return loc;
        }
    }

    public class PageAdapter extends FixedPagesAdapter
    {
        @Override
        public int getViewTypeCount()
        {
            return 3;
        }

        @Override
        public int getSpacing(PageAnchor pageLocation)
        {
            return pageSpacing;
        }

        /**
         * Reuses oldView when given, disposing the cursor it held, and otherwise builds a
         * DocPageView with the current status colour; then opens a cursor at the holder's own page
         * with the document's current render options and wires a new PageItem into the view.
         */
        @Override
        public Page createView(PageContainer pagesRef, final PageAnchor pageLocation, View oldView, ViewGroup parent)
        {
            final DocPageView docPageView;
            if (oldView == null) {
                docPageView = newPageView(pagesRef);
                docPageView.setStatusColor(pagesExtraColor);
            }
            else {
                docPageView = (DocPageView) oldView;
                // as in the flow view: the page the view showed is dropped, so the engine can leave its layout
                if (docPageView.getPageDrawable() != null)
                    docPageView.getPageDrawable().dispose();
            }

            // Assumes the anchor is a PageHolder, the type that setPagesSource and move produce.
            PageHolder pageHolder = (PageHolder) pageLocation;
            PageCursor pageDrawable = document.openCursor(pageHolder.pageAt(0), document.getRenderOptions());
            PageItem pageItem = new PageItem(pageHolder, pageDrawable, docPageView);
            docPageView.setPage(pageItem);

            return pageItem;
        }

        public DocPageView newPageView(PageSlot pages)
        {
            return new DocPageView(DocFixedPagesView.this.getContext(), pages, DocFixedPagesView.this);
        }

        @Override
        public boolean isBookStart(Page pageItem)
        {
            return document.isAtFirstPage(((PageProvider) pageItem).getPageTurner());
        }

        /**
         * A page has content unless its cursor position is the document's last page, so this is
         * the negation of the first test in isLastPage.
         */
        @Override
        public boolean hasContent(Page pageItem)
        {
            return !document.isAtLastPage(((PageProvider) pageItem).getPageTurner());
        }

        @Override
        public boolean isLastPage(Page pageItem)
        {
            // as the flow view reads it: the engine's last page, or a page without content (hasContent of the EPUB adapter)
            return document.isAtLastPage(((PageProvider) pageItem).getPageTurner()) || super.isLastPage(pageItem);
        }
    }

    @Override
    public Map<Drawable, List<Interval>> getHighlights()
    {
        return highlights;
    }

    /**
     * Ignores null or empty intervals. Appends to the list for the type's drawable, creating the
     * map and list when needed; an interval added twice is stored twice. Example: adding A then B
     * as AUDIO_TEXT_HIGHLIGHT leaves [A, B] under the audio drawable, and each call triggers a
     * refresh.
     */
    @Override
    public void addHighlight(Interval interval, ReaderOverlayType drawableId)
    {
        if (interval == null || interval.isEmpty())
            return;
        if (highlights == null)
            highlights = new HashMap<Drawable, List<Interval>>();
        Drawable drawable = drawables[drawableId.ordinal()];
        List<Interval> highlightList = highlights.containsKey(drawable) ? highlights.get(drawable) : null;
        if (highlightList == null)
            highlightList = new LinkedList<Interval>();

        highlightList.add(interval);
        highlights.put(drawable, highlightList);
        refreshPages(false);
    }

    /**
     * Removes only the first entry that is the same object as the given interval, then refreshes;
     * an equal but distinct interval leaves the list as it was, and no refresh happens.
     */
    @Override
    public void removeHighlight(Interval interval, ReaderOverlayType type)
    {
        if (highlights == null || interval == null)
            return;
        Drawable drawable = drawables[type.ordinal()];
        if (drawable == null || !highlights.containsKey(drawable))
            return;

        List<Interval> highlightList = highlights.get(drawable);
        if (highlightList == null)
            return;

        // matches by identity, not equality
        for (Interval i : highlightList) {
            if (i == interval) {
                highlightList.remove(i);
                refreshPages(false);
                // Returning straight after the removal keeps the loop from iterating over a list
                // it has just modified.
                return;
            }
        }
    }

    @Override
    public Interval getSelection()
    {
        return selection;
    }

    @Override
    public PageMark[] getAnnotations()
    {
        return annotations;
    }

    @Override
    public BookSource getDocument()
    {
        return document;
    }

    /**
     * Falls back to the rectangle selection fill whenever no drawable has been set.
     */
    @Override
    public Drawable getSelectionDrawable()
    {
        return selectionDrawable == null ? getDrawable2(ReaderOverlayType.SELECTION_HIGHLIGHT_RECT) : selectionDrawable;
    }

    @Override
    public void setSelection(Interval interval)
    {
        selection = interval;
        refreshPages(false);
    }

    @Override
    public void setAnnotations(PageMark[] annotations)
    {
        this.annotations = annotations;
        refreshPages(false);
    }

    /**
     * Unlike the other setters here, this does not call refreshPages, so the new drawable appears
     * only when pages next redraw.
     */
    @Override
    public void setSelectionDrawable(Drawable drawable)
    {
        selectionDrawable = drawable;
    }
  
/**
 * Only taps within 50 dp of the left or right edge qualify. The first rectangle of the current
 * page's range then decides. For left-to-right pages, x must be left of that rectangle's left edge
 * plus half its height, and y above its bottom plus half its height; right-to-left pages use the
 * right and top edges with half the width. Example: a first rectangle with left 40, bottom 80 and
 * height 20 gives limits 50 and 90, so a tap at (45, 85) hits. Any other layout returns false.
 */
@Override
public boolean hitsPreviousArea(int x, int y) {
      
    int padding = DensityUtil.dip2px(getContext(), 50.0f);
    if (x > padding && x < getWidth() - padding)
        return false;
    
    if (getCurrentPage() == null)
        return false;
    DocPageView pageView = (DocPageView) getCurrentPage().getView();
    if (!pageView.isPageReady())
        return false;
    Interval interval = pageView.getPageDrawable().getPageRange();
    
    if (interval == null || interval.isEmpty())
        return false;

    // getRectsOf already converts these into this view's coordinates, so they compare directly
    // with x and y.
    Rect[] rects = getRectsOf(interval);
    
    if (rects.length < 1)
        return false;
    
    PageLayout pageLayout = getPageLayout();

    Rect javaRect = rects[0];
    
    if (pageLayout == PageLayout.LEFT_TO_RIGHT) {
        
        if (rects.length > 0) {
            if (x < javaRect.left + javaRect.height() / 2 && y < javaRect.bottom + javaRect.height() / 2)
                return true;
            else
                return false;
        }
        
    } else if (pageLayout == PageLayout.RIGHT_TO_LEFT) {
        
        if (x > javaRect.right - javaRect.width() / 2 && y < javaRect.top - javaRect.width() / 2)
            return true;
        else
            return false;
    }
    
    return false;
}
    
    /**
     * Mirrors hitsPreviousArea using the last rectangle of the page range. For left-to-right
     * pages, x must be right of its right edge minus half its height, and y below its top minus
     * half its height; right-to-left pages use the left and bottom edges with half the width.
     * Example: for a tap inside the edge band, a last rectangle with right 300, top 500 and height
     * 20 gives limits 290 and 490, so (295, 495) hits.
     */
    @Override
    public boolean hitsNextArea(int x, int y) {
    
        int padding = DensityUtil.dip2px(getContext(), 50);

        if (x > padding && x < getWidth() - padding)
            return false;
        
        if (getCurrentPage() == null)
            return false;
        
        DocPageView pageView = (DocPageView) getCurrentPage().getView();

        if (!pageView.isPageReady())
            return false;
        
        Interval interval = pageView.getPageDrawable().getPageRange();

        if (interval == null || interval.isEmpty())
            return false;
        
        PageLayout pageLayout = getPageLayout();
        
        Rect[] rects = getRectsOf(interval);

        if (rects.length < 1)
            return false;

        Rect javaRect = rects[rects.length - 1];
        
        if (pageLayout == PageLayout.LEFT_TO_RIGHT) {
        
            if (rects.length > 0) {
                if (x > javaRect.right - javaRect.height() / 2 && y > javaRect.top - javaRect.height() / 2)
                    return true;
                else
                    return false;
            }
        
        } else if (pageLayout == PageLayout.RIGHT_TO_LEFT) {
        
            if (x < javaRect.left + javaRect.width() / 2 && y > javaRect.bottom + javaRect.width() / 2)
                return true;
            else
                return false;
        }
        
        return false;
        
    }
    
    @Override
    public boolean isScrolling()
    {
        // Any state other than IDLE, on the cells view that does the scrolling, counts as
        // scrolling.
        return getCellsView().getScrollState() != ScrollableView.ScrollState.IDLE;
    }

    /**
     * With a document, resets the selection to its root range and anchors pages at textPosition.
     * With null, clears the page on every page view, then the current anchor and page, so no view
     * keeps a cursor from the old document.
     */
    @Override
    public final void setDocument(BookSource doc, ListPosition textPosition)
    {
        document = doc;

        if (document != null) {

            selection = document.getRootRange();
            setPagesSource(textPosition);

        } else {

            View[] views = getPageViews();
            for (int i = 0; i < views.length; i++)
                ((DocPageView) views[i]).setPage(null);

            setCurrentPageAnchor(null);
            setCurrentPage(null);
        }
    }

    /**
     * Wraps the position in a fresh PageHolder, so paging restarts from the page at that position.
     */
    @Override
    public void setPagesSource(ListPosition position)
    {

        setPagesAnchor(new PageHolder(position));
    }

    /**
     * Compares the current page's cursor with the document to choose an update. A different view
     * host disposes every cursor and has the adapter rebuild pages. Different render options are
     * re-applied to each page, with checkPageAt0 passed only for the current page. Otherwise each
     * cursor simply invalidates itself. With no current page nothing happens.
     */
    @Override
    public void refreshPages(boolean checkPageAt0)
    {
        if (getCurrentPage() == null)
            return;

        PageCursor pageDrawable = ((DocPageView) getCurrentPage().getView()).getPageDrawable();
        View[] pageViews = getPageViews();
        if (pageDrawable.getViewport() != document.getViewHost()) {

            // the view host changed: drop every page and rebuild them
            for (int i = 0; i < pageViews.length; i++) {
                PageCursor drawable = ((DocPageView) pageViews[i]).getPageDrawable();
                if (drawable != null) {
                    BookPosition2 loc = drawable.getPosition();
                    document.canExtract(loc);
                    drawable.dispose();
                }
            }

            ((FixedPagesAdapter) getProxyAdapter().adapter).notifyPagesChanged();

        } else if (pageDrawable.getSettings() != document.getRenderOptions()) {

            // Reached when the render options object differs by reference, even if its contents
            // are equal.
            for (int i = 0; i < pageViews.length; i++) {
                DocPageView docPageView = (DocPageView) pageViews[i];
                PageCursor drawable = docPageView.getPageDrawable();
                if (drawable != null)
                    docPageView.applyRenderOptions(document.getRenderOptions(), drawable == pageDrawable ? checkPageAt0 : false);
            }
        } else {
            for (int i = 0; i < pageViews.length; i++) {
                PageCursor drawable = ((DocPageView) pageViews[i]).getPageDrawable();
                // Pages without a cursor are skipped in every branch.
                if (drawable != null)
                    drawable.invalidateSelf();
            }
        }
    }

    /**
     * Returns null for overlay types the constructor left unset.
     */
    @Override
    public Drawable getDrawable2(ReaderOverlayType drawableId)
    {
        return drawables[drawableId.ordinal()];
    }

    /**
     * Asks the current page cursor for the interval's selection rectangles and converts each in
     * place from page-view to this view's coordinates; an empty array means no current page, a
     * null interval or a page not ready.
     */
    @Override
    public Rect[] getRectsOf(Interval interval)
    {

        Page item = getCurrentPage();
        if (item == null || interval == null)
            return new Rect[0];
        DocPageView pageView = (DocPageView) getCurrentPage().getView();

        if (!pageView.isPageReady())
            return new Rect[0];

        PageCursor pageDrawable = pageView.getPageDrawable();
        Rect[] rects = pageDrawable.getSelectionRects(interval);
        ObjectPool<Camera> cameraPool = DensityUtil.cameraPool;

        for (Rect r : rects)
            DensityUtil.convertRect(r, pageView, this);

        return rects;
    }

    /**
     * Null or empty text is ignored, and with no current page the pages are anchored at the text's
     * start without any range check.
     */
    @Override
    public void scrollToText(Interval text)
    {
        if (text == null || text.isEmpty())
            return;
        if (getCurrentPage() == null) {
            setPagesSource(text.getStart());
            return;
        }
        DocPageView pageView = (DocPageView) getCurrentPage().getView();
        PageCursor drawable = pageView.getPageDrawable();
        Interval interval = drawable.getPageRange();
        // When the current page range contains the text, the view stays put. Otherwise the
        // pages are re-anchored at the text's start.
        if (interval.contains(text)) {
            return; // no need to scroll
        }
        ListPosition position = text.getStart();
        setPagesSource(position);
    }

    @Override
    public boolean isShowSelectionIndicators()
    {
        return showSelectionIndicators;
    }

    /**
     * Only stores the flag; no refresh is triggered here.
     */
    @Override
    public void setShowSelectionIndicators(boolean show)
    {
        showSelectionIndicators = show;
    }

    /**
     * Takes the indicator bounds from the current page view and converts them into this view's
     * coordinates; with no current page it returns an empty Rect.
     */
    @Override
    public Rect getSelectionStartIndicatorBounds()
    {
        if (getCurrentPage() == null)
            return new Rect();
        DocPageView pageView = (DocPageView) getCurrentPage().getView();
        Rect r = pageView.getSelectionStartIndicatorBounds();
        DensityUtil.convertRect(r, pageView, this);
        return r;
    }

    /**
     * Same as the start indicator, for the end of the selection.
     */
    @Override
    public Rect getSelectionEndIndicatorBounds()
    {
        if (getCurrentPage() == null)
            return new Rect();
        DocPageView pageView = (DocPageView) getCurrentPage().getView();
        Rect r = pageView.getSelectionEndIndicatorBounds();
        DensityUtil.convertRect(r, pageView, this);
        return r;
    }

    /**
     * Read by pageAt on each call, so it affects later page lookups; nothing is refreshed here.
     */
    public void setCouplePageMode(boolean couple)
    {
        couplePageMode = couple;
    }

   
    /**
     * Stores the colour for page views the adapter creates later and applies it at once to every
     * existing page view.
     */
    @Override
    public void setPagesExtraColor(int color)
    {
        pagesExtraColor = color;
        View[] pageViews = getPageViews();
        for (int i = 0; i < pageViews.length; i++) {
            DocPageView pageView = (DocPageView) pageViews[i];
            pageView.setStatusColor(pagesExtraColor);
        }
    }
}
