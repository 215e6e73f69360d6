package app.reading;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

import app.reader4.Interval;
import app.reader4.PageView;

/**
 * {@link SelectionHandler} handle the selection behaviors for the reading view.
 */
public class SelectionHandler {
    /**
     * Default constructor.
     * 
     * @param view the reading view.
     * @param index the pointer index that will be handled by this handler.
     */
    public SelectionHandler(ReadingHost view, int index) {
        this.readerView = view;
        this.pointerIndex = index;
    }

    /**
     * Update current selection with start and end points.
     * 
     * @param start the start point of selection.
     * @param end the end point of selection.
     * @param mode the select mode.
     * @see {@link #DRAG_SELECT},{@link #DRAG_LEFT},{@link #DRAG_RIGHT}
     */
    public void updateSelection(Point start, Point end, int mode) {
        this.startPoint = start;
        this.endPoint = end;
        this.dragMode = mode;
        // The old value is kept so updateHandleMode can tell whether a handle crossed the other
        // end.
        this.previousSelection = this.selection;
        this.selection = buildSelection(start.x, start.y, end.x, end.y);
    }

    /**
     * Update start and end point to avoid of hit boundary of handlers.
     * 
     * @param start
     *            the start point of selection.
     * @param end
     *            the end point of selection.
     */
    public final void nudgeHandles(Point start, Point end) {
        Rect[] boundsOf = readerView.getTextBounds(this.selection);
        int direction = readerView.getReadingDirection();
        // Nothing is nudged when the selection has no text rects.
        if (boundsOf.length < 1) {
            // no selection.
            return;
        }
        // Avoid of hit top of first line to pick up top-left handler.
        if (start != null) {
            // Moves the start point one pixel right and a third of the first line's height down;
            // direction 2 uses the rect's width instead. For a 30-pixel line that is 10 pixels.
            start.x++;
            start.y += (direction == 2
                    ? boundsOf[0].width() : boundsOf[0].height()) / 3;
        }
        // Avoid of hit bottom of last line to pick up bottom-right handler.
        if (end != null) {
            // Mirror of the start: one pixel left and a third of the last line's height (or width)
            // up.
            end.x--;
            end.y -= (direction == 2
                    ? boundsOf[boundsOf.length - 1].width()
                    : boundsOf[boundsOf.length - 1].height()) / 3;
        }
    }

    /**
     * Return the bounds of selected words. The rect[0] is starting indicator,
     * and the rect[1] is ending indicator.
     * 
     * @return the bounds of selected words.
     */
    public Rect[] getHighlightBounds() {
        Rect[] bounds = new Rect[2];
        Rect[] boundsOfSelection = readerView.getTextBounds(this.selection);
        if (boundsOfSelection != null && boundsOfSelection.length > 0) {
            bounds[0] = boundsOfSelection[0];
            bounds[1] = boundsOfSelection[boundsOfSelection.length - 1];
        } else {
            // nothing selected.
            bounds[0] = bounds[1] = new Rect();
        }

        // avoid of indicators' overlaps of highlights.
        Rect startIndicatorBounds = readerView
                .getSelectionStartIndicatorBounds();
        Rect endIndicatorBounds = readerView.getSelectionEndIndicatorBounds();

        // The taller indicator decides the margin. With heights 24 and 30, the top is raised and
        // the bottom lowered by 30.
        int overlaps = Math.max(startIndicatorBounds.height(), endIndicatorBounds.height());
        // With an empty selection both entries are the same Rect, so both adjustments land on one
        // rect.
        bounds[0].top -= overlaps;
        bounds[1].bottom += overlaps;

        return bounds;
    }

    /**
     * Build the selection with corresponding page or all pages.
     * 
     * @param startX
     *            the start x of the selection.
     * @param startY
     *            the start y of the selection.
     * @param endX
     *            the end x of the selection.
     * @param endY
     *            the end y of the selection.
     * @return the new selection based on given coordinates.
     */
    public final Interval buildSelection(int startX, int startY, int endX,
            int endY) {
        // A non-negative index confines the selection to that page; a missing page view keeps the
        // current selection unchanged.
        if (this.selectedIndex >= 0) {
            PageView view = readerView.getPageView(this.selectedIndex);
            return view != null ? view.getSelectionRange2(
                    new Point(startX, startY),
                    new Point(endX, endY))
                    : this.selection;
        }
        // Otherwise the range is resolved across all pages.
        return readerView.getTextRange(startX, startY, endX, endY);
    }

    /**
     * Process the touch events.
     * 
     * @param x
     *            the x position on screen
     * @param y
     *            the y position on screen
     * @param eventAction
     *            the event action, {@link MotionEvent#ACTION_DOWN} for a press.
     * @param container
     *            the view of reader view.
     * @return {@code true} if the event was handled.
     */
    public boolean onTouch(int x, int y, int eventAction,
            View container) {
        // First touch: the selection is created at the touched point instead of dragging a handle.
        if (!hasSelection()) {
            this.selection = readerView.getSelectionAt(x, y);
            this.selection.isEmpty();
            Objects.toString(selection.getEnd());
            Objects.toString(selection.getStart());

            this.previousSelection = this.selection;
            // Recorded so later buildSelection calls stay on this page.
            this.selectedIndex = readerView.getPageIndex(this.selection);
            Rect[] bounds = readerView.getTextBounds(this.selection);
            if (bounds.length == 0) {
                // abort selection as no any selected text.
                return false;
            }
            readerView.setSelection(this.selection);
            Rect startIndicatorBounds = readerView
                    .getSelectionStartIndicatorBounds();
            Rect endIndicatorBounds = readerView
                    .getSelectionEndIndicatorBounds();

            // the x is set to center of bounds, and y is set to bottom
            // (or top) of bounds.
            this.startPoint = (new Point(startIndicatorBounds.centerX(),
                    startIndicatorBounds.bottom));
            // The start point anchors to the bottom of the start indicator, the end point to the
            // top of the end indicator.
            this.endPoint = (new Point(endIndicatorBounds.centerX(),
                    endIndicatorBounds.top));

            startPoint.toString();
            endPoint.toString();

            return true;
        } else {
            // A press decides which handle, if any, is dragged; move and up events then follow
            // that choice.
            if (eventAction == MotionEvent.ACTION_DOWN) {
                // find which is dragging. the NONE is just meant to stop the
                // dragging loop.
                if (hasSelection()) {
                    Rect startIndicatorBounds = readerView
                            .getSelectionStartIndicatorBounds();
                    Rect endIndicatorBounds = readerView
                            .getSelectionEndIndicatorBounds();

                    // The start indicator is tested first, so where the two rects overlap the
                    // start handle wins.
                    if (startIndicatorBounds.contains(x, y)) {
                        this.dragMode = DRAG_LEFT;
                    } else if (endIndicatorBounds.contains(x, y)) {
                        this.dragMode = DRAG_RIGHT;
                    } else {
                        this.dragMode = DRAG_SELECT;
                        // A press outside both handles is not consumed, and later move/up events
                        // return false while the mode stays DRAG_SELECT.
                        return false;
                    }
                    // do init the points from indicator bounds.
                    // the y is set to the bottom of the indicator bounds for
                    // start point
                    // and, the y is set to the top of the indicator bounds for
                    // end
                    // point.

                    this.startPoint = (new Point(
                            startIndicatorBounds.centerX(),
                            startIndicatorBounds.bottom));
                    this.endPoint = (new Point(
                            endIndicatorBounds.centerX(),
                            endIndicatorBounds.top));
                    // Pulls both points inside the text so the hit test does not land on the
                    // handle's own edge.
                    this.nudgeHandles(this.startPoint, this.endPoint);
                    // initialize empty indicators.
                    if (startIndicatorBounds.isEmpty()) {
                        // An empty start indicator falls back to a corner one pixel inside the
                        // container: top-left for direction 1, top-right otherwise.
                        this.startPoint = readerView
                                .getReadingDirection() == 1 ?
                                        (new Point(1, 1)) :
                                        (new Point(
                                                container.getWidth() - 1, 1));
                    }
                    if (endIndicatorBounds.isEmpty()) {
                        // An empty end indicator falls back to bottom-right for direction 1,
                        // bottom-left otherwise.
                        this.endPoint = readerView.getReadingDirection() == 1 ?
                                (new Point(container.getWidth() - 1,
                                        container.getHeight() - 1)) :
                                (new Point(1, container.getHeight() - 1));
                    }
                    return true;
                }
                return false;
            } else {
                // move or up.
                // by default, it handles the events start with ACTION_DOWN
                // event.
                if (this.dragMode == DRAG_SELECT) {
                    return false;
                }
                Point pointer = new Point(x, y);
                if (this.dragMode == DRAG_LEFT) {
                    Point newStartPoint = new Point(
                            pointer.x,
                            pointer.y);
                    Point endPoint = this.endPoint;
                    this.nudgeHandles(newStartPoint, null);

                    Interval predictedSelection = buildSelection(
                            newStartPoint.x, newStartPoint.y,
                            endPoint.x, endPoint.y);
                    // An empty candidate is discarded; the event is still consumed and the old
                    // selection kept.
                    if (predictedSelection.isEmpty()) {
                        // nothing to do when the selection gone.
                        return true;
                    }

                    // When the new start lies after the old start, nothing is committed here; the
                    // code falls through to moveHandle, which uses the raw, un-nudged pointer.
                    if (predictedSelection.getStart().isAfter(this.selection.getStart()) &&
                            predictedSelection.getEnd().isAtOrAfter(this.selection.getStart())) {
                        // the left handle passed the right bound, moved below.
                    } else {
                        // The nudged point is stored, so the next move starts from inside the
                        // text.
                        this.startPoint = newStartPoint;
                        this.previousSelection = this.selection;
                        this.selection = predictedSelection;
                        return true;
                    }
                } else if (this.dragMode == DRAG_RIGHT) {
                    Point startPoint = this.startPoint;
                    Point newEndPoint = new Point(pointer.x,
                            pointer.y);
                    this.nudgeHandles(null, newEndPoint);

                    Interval predictedSelection = buildSelection(
                            startPoint.x, startPoint.y,
                            newEndPoint.x,
                            newEndPoint.y);
                    if (predictedSelection.isEmpty()) {
                        // nothing to do when the selection gone.
                        return true;
                    }

                    // Mirror of the left case: an end that moves before the old end falls through
                    // to moveHandle.
                    if (predictedSelection.getEnd().isBefore(this.selection.getEnd())
                            &&
                            predictedSelection.getStart().isAtOrBefore(this.selection.getEnd())) {
                        // the right handle passed the left bound, moved below.
                    } else {
                        this.endPoint = newEndPoint;
                        this.previousSelection = this.selection;
                        this.selection = predictedSelection;
                        return true;
                    }
                }
                // move the handle to the pointer.
                this.moveHandle(pointer);
                return true;
            }
        }
    }

    /**
     * Move the start indicator to the given point or end indicator,
     * depends on the inner drag mode.
     * 
     * @param point
     *            the position of touch point.
     */
    public void moveHandle(Point point) {
        // directly move the left or right point.
        if (this.dragMode == DRAG_LEFT) {
            // With DRAG_SELECT neither point changes, but the selection is still rebuilt.
            this.startPoint = point;
        } else if (this.dragMode == DRAG_RIGHT) {
            this.endPoint = point;
        }

        this.previousSelection = this.selection;
        this.selection = buildSelection(startPoint.x, startPoint.y,
                endPoint.x, endPoint.y);
    }

    /** open methods */

    public boolean hasSelection() {
        // A selection counts only once both anchor points exist as well.
        return selection != null && startPoint != null &&
                endPoint != null;
    }

    public boolean isIdle() {
        return dragMode == DRAG_SELECT;
    }

    /** properties */

    /** the reader view which is selected */
    public final ReadingHost readerView;
    /** the index of this pointer in touch event. */
    public final int pointerIndex;

    /**
     * The mode that current dragging indicators. It can be
     * {@link #DRAG_SELECT}, {@link #DRAG_LEFT}, and {@link #DRAG_RIGHT}.
     */
    public int dragMode = DRAG_SELECT;

    /** the start point of dragging */
    public Point startPoint;
    /** the end point of dragging */
    public Point endPoint;

    /** the current selection */
    public Interval selection;
    /**
     * The selection before the last change; updateHandleMode compares against it.
     */
    public Interval previousSelection;

    /** the current selected page index, -1 for not page selection. */
    public int selectedIndex = -1;

    /**
     * Swaps the dragged handle when it crosses the other end, then re-anchors points to the
     * current indicator bounds. Both selections must be non-empty, otherwise nothing changes.
     */
    public void updateHandleMode() {
        // switch the mode due to the situation.
        Rect startIndicatorBounds = readerView.getSelectionStartIndicatorBounds();
        Rect endIndicatorBounds = readerView.getSelectionEndIndicatorBounds();
        // a strict legalion validation.
        if (selection == null || selection.isEmpty()) {
            return;
        }
        if (previousSelection == null || previousSelection.isEmpty()) {
            return;
        }
        if (dragMode == DRAG_LEFT) {
            // Same crossing test as in onTouch: the start moved past the old start.
            if ((selection.getStart().isAfter(previousSelection.getStart()) &&
                    selection.getEnd().isAtOrAfter(previousSelection.getStart()))) {
                // the left indicator meets the right boundary,
                // the left and right should be switched.
                dragMode = DRAG_RIGHT;
                // now the drag indicator is translated to right indicator.
                this.startPoint = new Point(startIndicatorBounds.centerX(),
                        startIndicatorBounds.bottom);
                // After a swap both points are re-anchored, since the roles of the indicators
                // changed.
                this.endPoint = new Point(endIndicatorBounds.centerX(),
                        endIndicatorBounds.top);
            } else {
                // draging update the indicator location, then update the left
                // point.
                this.startPoint = new Point(startIndicatorBounds.centerX(),
                        startIndicatorBounds.bottom);
            }
        } else if (dragMode == DRAG_RIGHT) {
            if (selection.getEnd().isBefore(previousSelection.getEnd()) &&
                    selection.getStart().isAtOrBefore(previousSelection.getEnd())) {
                // the right indicator meets the left boundary,
                // the right and left should be switched.
                dragMode = DRAG_LEFT;
                // now the drag indicator is translated to left indicator.
                this.startPoint = new Point(startIndicatorBounds.centerX(),
                        startIndicatorBounds.bottom);
                this.endPoint = new Point(endIndicatorBounds.centerX(),
                        endIndicatorBounds.top);
            } else {
                // draging update the indicator location, then update the right
                // point.
                this.endPoint = new Point(endIndicatorBounds.centerX(),
                        endIndicatorBounds.top);
            }
        }
        // Reached only when both selections were non-empty; the early returns leave the previous
        // value in place.
        this.previousSelection = this.selection;
    }

    /**
     * dragMode starts as DRAG_SELECT, meaning no handle is being dragged.
     */
    public static final int DRAG_SELECT = 1;

    public static final int DRAG_LEFT = 2;
    public static final int DRAG_RIGHT = 3;
}
