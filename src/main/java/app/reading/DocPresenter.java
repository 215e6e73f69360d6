package app.reading;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.syteria.reader.ui.reading.ReaderOverlayType;

import app.marks.PageMark;
import app.reader4.BookSource;
import app.reader4.Interval;
import app.reader4.PageView;
import position.ListPosition;

import java.util.List;
import java.util.Map;

/**
 * A pages view showing a document: its pages, the selection, highlights and annotations drawn on
 * them, and hit tests in the view's coordinates.
 */
public interface DocPresenter {

    BookSource getDocument();

    void setDocument(BookSource document, ListPosition position);

    /**
     * Shows the pages again from the given position.
     */
    void setPagesSource(ListPosition position);

    /**
     * Redraws the pages; true also lays out the current one again.
     */
    void refreshPages(boolean relayout);

    Interval getTextBetween(int startX, int startY, int endX, int endY);

    Interval getTextAt(int x, int y);

    int indexOfText(Interval text);

    PageView getPageTextAt(int y);

    Rect[] getRectsOf(Interval text);

    void scrollToText(Interval text);

    boolean hitsPreviousArea(int x, int y);

    boolean hitsNextArea(int x, int y);

    boolean isScrolling();

    Interval getSelection();

    void setSelection(Interval selection);

    Drawable getSelectionDrawable();

    void setSelectionDrawable(Drawable drawable);

    boolean isShowSelectionIndicators();

    void setShowSelectionIndicators(boolean show);

    Rect getSelectionStartIndicatorBounds();

    Rect getSelectionEndIndicatorBounds();

    Interval getActiveColorText();

    Map<Drawable, List<Interval>> getHighlights();

    void addHighlight(Interval text, ReaderOverlayType type);

    void removeHighlight(Interval text, ReaderOverlayType type);

    Drawable getDrawable2(ReaderOverlayType type);

    PageMark[] getAnnotations();

    void setAnnotations(PageMark[] annotations);

    void setPagesExtraColor(int color);
}
