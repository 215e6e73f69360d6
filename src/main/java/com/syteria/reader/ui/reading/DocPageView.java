/*
 * Draws one page from the PageCursor that the bound PageProvider lays out. On top of the page it
 * layers the presenter's highlights, note tints and note icons, the current selection with its two
 * indicators, a play mark per video and a bookmark icon, each layer over the earlier ones. The
 * view registers itself as the cursor's drawable callback, so an invalidation from the cursor
 * reaches invalidateDrawable, which calls update to resize the play-mark array to the page's video
 * count and redraw. Everything past the page itself waits for isPageReady, and the marks shown are
 * those whose start lies in the page's range. setPage unhooks the old cursor before hooking the
 * new one, and onSizeChanged keeps the cursor's bounds equal to the view's.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.syteria.reader.ui.general.PagesView;
import com.syteria.reader.ui.reading.gif.QzGifBroswer;

import app.marks.CommentMark;
import app.marks.ImageMark;
import app.marks.PageMark;
import app.reader4.BaseNode;
import app.reader4.Interval;
import app.reader4.PageCursor;
import app.reader4.PageSettings;
import app.reading.DocPresenter;
import app.reading.PageProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Shows one page of a document: the page drawable, then the highlights, the selection with its
 * indicators, the play marks of the page's videos and the bookmark icon over it.
 */
public class DocPageView extends FrameLayout {

    public final PagesView.PageSlot slot;
    public final DocPresenter presenter;
    public PageProvider page = null;
    public PageCursor pageInfo = null;
    /**
     * One play mark per video on the page, indexed like pageInfo's videos; emptied on each setPage
     * and refilled by update.
     */
    public Drawable[] mediaDrawables = new Drawable[0];
    public GalleryView[] pageViews = new GalleryView[0];
    public SequenceLayout[] sequenceLayouts = new SequenceLayout[0];
    public QzGifBroswer[] gifViews = new QzGifBroswer[0];
    public int statusColor = 0;
    public int activeMedia = -1;
    public boolean hideMarkIcon = false;
    public View foregroundView = null;

    /**
     * Reused for every note tint within a draw, with its colour reset for each note.
     */
    private final Paint notePaint = new Paint();

    public DocPageView(Context context, PagesView.PageSlot slot, DocPresenter presenter) {
        super(context);
        this.slot = slot;
        this.presenter = presenter;
        // ViewGroups skip onDraw unless this is cleared, and all the page drawing happens there.
        setWillNotDraw(false);
    }

    /**
     * Binds the view to a page (null unbinds it).
     */
    public void setPage(PageProvider page) {
        if (pageInfo != null) {
            // The old cursor's callback is cleared so its later invalidations no longer redraw
            // this view.
            pageInfo.setCallback(null);
        }
        this.page = page;
        this.pageInfo = page == null ? null : page.getPageLayout2();
        mediaDrawables = new Drawable[0];
        if (pageInfo != null) {
            pageInfo.setCallback(this);
            // Sized to the view now; before the first layout this is 0x0, and onSizeChanged sets
            // the real size.
            pageInfo.setBounds(0, 0, getWidth(), getHeight());
            onPageBound(page);
        }
        update();
    }

    /**
     * Hook for subclasses, called when a page is bound.
     */
    public void onPageBound(PageProvider provider) {
    }

    public PageCursor getPageDrawable() {
        return pageInfo;
    }

    public boolean isPageReady() {
        return pageInfo != null && pageInfo.isLoaded();
    }

    public View getForegroundView() {
        return foregroundView;
    }

    /**
     * Picks up what the page holds once it is laid out, and redraws.
     */
    public void update() {
        // The array is rebuilt only when its length differs from the video count, so repeated
        // updates keep the same drawables; until the page is ready it stays as it is.
        if (isPageReady() && mediaDrawables.length != pageInfo.videoCount()) {
            mediaDrawables = new Drawable[pageInfo.videoCount()];
            for (int i = 0; i < mediaDrawables.length; i++) {
                mediaDrawables[i] = presenter.getDrawable2(ReaderOverlayType.MEDIA_PLAY);
            }
        }
        invalidate();
    }

    public void applyRenderOptions(PageSettings settings, boolean relayout) {
        if (pageInfo != null) {
            pageInfo.setConfig(settings, relayout);
        }
        invalidate();
    }

    public void setStatusColor(int color) {
        statusColor = color;
        invalidate();
    }

    /**
     * The video at index is playing over the page, so its play mark is not drawn; -1 for none.
     */
    public void setActiveMedia(int index) {
        activeMedia = index;
        invalidate();
    }

    public void setIsHideMarkIcon(boolean hide) {
        hideMarkIcon = hide;
        invalidate();
    }

    /**
     * The bookmarks on this page.
     */
    public LinkedList<PageMark> getPageMarks() {
        LinkedList<PageMark> marks = new LinkedList<>();
        // Kept only when it is an ImageMark; getPageComments filters the same list for
        // CommentMark.
        for (PageMark mark : marksOnPage()) {
            if (mark instanceof ImageMark) {
                marks.add(mark);
            }
        }
        return marks;
    }

    /**
     * The notes on this page.
     */
    public PageMark[] getPageComments() {
        ArrayList<PageMark> marks = new ArrayList<>();
        for (PageMark mark : marksOnPage()) {
            if (mark instanceof CommentMark) {
                marks.add(mark);
            }
        }
        return marks.toArray(new PageMark[0]);
    }

    private List<PageMark> marksOnPage() {
        ArrayList<PageMark> marks = new ArrayList<>();
        PageMark[] all = presenter.getAnnotations();
        // An empty list when the page is not loaded or there are no annotations, so callers need
        // no null check.
        if (!isPageReady() || all == null) {
            return marks;
        }
        Interval range = pageInfo.getPageRange();
        for (PageMark mark : all) {
            // A mark counts as on this page only by its start, so a mark that begins on an earlier
            // page and ends here is left out.
            if (mark.start != null && range != null && range.contains(mark.start)) {
                marks.add(mark);
            }
        }
        return marks;
    }

    public Rect getSelectionStartIndicatorBounds() {
        Rect[] rects = selectionRects();
        // An empty Rect means there is nothing to draw, and drawAt skips empty bounds.
        if (rects.length == 0 || !presenter.isShowSelectionIndicators()) {
            return new Rect();
        }
        Drawable d = presenter.getDrawable2(ReaderOverlayType.SELECTION_INDICATOR_START);
        Rect first = rects[0];
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        // Centred on the first rect's left edge and resting on its top: with w 21, h 30, left 100
        // and top 200 this gives 90,170,111,200; w - w/2 keeps odd widths whole.
        return new Rect(first.left - w / 2, first.top - h, first.left + w - w / 2, first.top);
    }

    public Rect getSelectionEndIndicatorBounds() {
        Rect[] rects = selectionRects();
        if (rects.length == 0 || !presenter.isShowSelectionIndicators()) {
            return new Rect();
        }
        Drawable d = presenter.getDrawable2(ReaderOverlayType.SELECTION_INDICATOR_END);
        Rect last = rects[rects.length - 1];
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        // Mirrors the start indicator: centred on the last rect's right edge and hanging below its
        // bottom.
        return new Rect(last.right - w / 2, last.bottom, last.right + w - w / 2, last.bottom + h);
    }

    private Rect[] selectionRects() {
        Interval selection = presenter.getSelection();
        // Empty when the page is not loaded or there is no non-empty selection, so both indicator
        // getters and onDraw skip it.
        if (!isPageReady() || selection == null || selection.isEmpty()) {
            return new Rect[0];
        }
        return pageInfo.getSelectionRects(selection);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageInfo != null) {
            pageInfo.setBounds(0, 0, w, h);
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Claiming pageInfo lets the framework accept it as this view's drawable when it calls
        // back to invalidate or schedule.
        return who == pageInfo || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // A cursor invalidation goes through update, so the play-mark array is refreshed once the
        // page finishes loading, not just redrawn.
        if (drawable == pageInfo) {
            update();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (pageInfo == null) {
            return;
        }
        pageInfo.draw(canvas);
        // An unloaded page still draws whatever the cursor shows, but none of the overlays, which
        // need its layout.
        if (!isPageReady()) {
            return;
        }
        Map<Drawable, List<Interval>> highlights = presenter.getHighlights();
        if (highlights != null) {
            for (Map.Entry<Drawable, List<Interval>> entry : highlights.entrySet()) {
                for (Interval range : entry.getValue()) {
                    drawRects(canvas, entry.getKey(), pageInfo.getSelectionRects(range));
                }
            }
        }
        for (PageMark mark : getPageComments()) {
            // a note's words are tinted in its colour; a written note gets its icon under their end
            Rect[] words = pageInfo.getSelectionRects(presenter.getDocument().getRangeBetween((BaseNode) mark.start, (BaseNode) mark.end));
            notePaint.setColor(mark.color);
            // Alpha is set after the colour because setColor replaces the alpha with the colour's
            // own.
            notePaint.setAlpha(0x70);
            for (Rect r : words) {
                canvas.drawRect(r, notePaint);
            }
            if (words.length > 0 && !TextUtils.isEmpty(((CommentMark) mark).note)) {
                Rect last = words[words.length - 1];
                // A 12x12 icon centred on the right end of the last tinted rect and hanging below
                // it.
                drawAt(canvas, presenter.getDrawable2(ReaderOverlayType.BOOK_NOTE), new Rect(last.right - 6, last.bottom, last.right + 6, last.bottom + 12));
            }
        }
        Rect[] selection = selectionRects();
        if (selection.length > 0) {
            drawRects(canvas, presenter.getSelectionDrawable(), selection);
            if (presenter.isShowSelectionIndicators()) {
                drawAt(canvas, presenter.getDrawable2(ReaderOverlayType.SELECTION_INDICATOR_START), getSelectionStartIndicatorBounds());
                drawAt(canvas, presenter.getDrawable2(ReaderOverlayType.SELECTION_INDICATOR_END), getSelectionEndIndicatorBounds());
            }
        }
        for (int i = 0; i < mediaDrawables.length; i++) {
            // The active video is skipped, so its play mark does not show over the playing video.
            if (i != activeMedia && mediaDrawables[i] != null) {
                Rect video = pageInfo.getVideoRect(i);
                Drawable d = mediaDrawables[i];
                // The icon is shrunk to fit the video, and it falls back to the video's size when
                // it has no intrinsic size: a 64x64 icon on a 200x100 video stays 64x64 and is
                // centred, while on a 40x30 video it becomes 40x30.
                int w = Math.min(video.width(), d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : video.width());
                int h = Math.min(video.height(), d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : video.height());
                drawAt(canvas, d, new Rect(video.centerX() - w / 2, video.centerY() - h / 2, video.centerX() + w - w / 2, video.centerY() + h - h / 2));
            }
        }
        if (!hideMarkIcon && !getPageMarks().isEmpty()) {
            Drawable mark = presenter.getDrawable2(ReaderOverlayType.BOOK_MARK);
            if (mark != null) {
                // Without an intrinsic size the icon is a twentieth of the view wide and twice
                // that tall: a view 600 wide gives 30x60 at 540,0,570,60, one icon width in from
                // the right edge.
                int w = mark.getIntrinsicWidth() > 0 ? mark.getIntrinsicWidth() : getWidth() / 20;
                int h = mark.getIntrinsicHeight() > 0 ? mark.getIntrinsicHeight() : w * 2;
                drawAt(canvas, mark, new Rect(getWidth() - w * 2, 0, getWidth() - w, h));
            }
        }
    }

    private static void drawRects(Canvas canvas, Drawable drawable, Rect[] rects) {
        if (drawable == null) {
            return;
        }
        for (Rect r : rects) {
            drawAt(canvas, drawable, r);
        }
    }

    private static void drawAt(Canvas canvas, Drawable drawable, Rect bounds) {
        // Null drawables and empty bounds are skipped; setBounds changes the shared drawable's
        // bounds on every call, so each use sets them anew.
        if (drawable == null || bounds.isEmpty()) {
            return;
        }
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }
}
