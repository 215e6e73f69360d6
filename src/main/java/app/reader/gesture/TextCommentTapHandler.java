/*
 * Finds which text comment a single tap hits and reports it. Events reach a SingleTapDetector only
 * while the layout engine is ready. On a tap, the page view under the event is asked for its
 * comments, and each CommentMark in turn has its text range turned into rects. A comment with text
 * is first tested against a small box at the end of its last rect, reported through
 * onRectCommentTap; otherwise its rects grown by 20 are tested, reported through
 * onPointCommentTap. The first hit ends the search and sets consumed; a miss leaves consumed
 * false.
 */
package app.reader.gesture;

import app.marks.CommentMark;
import app.marks.PageMark;
import app.reader4.BaseNode;
import app.reader4.Interval;
import app.reading.ReadingHost;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.SingleTapDetector;
import com.syteria.reader.ui.reading.DocPageView;

public class TextCommentTapHandler extends GestureRecognizer
{

    public final ReadingHost reader;

    public final SingleTapDetector tapDetector = new SingleTapDetector();

    public TextCommentTapHandler(ReadingHost reader)
    {
        this.reader = reader;
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event, boolean enabling,
            final GestureListener _listener)
    {
        if (!(_listener instanceof CommentTapListener))
        {
            setEnabled(false);
            return;
        }
        final CommentTapListener listener = (CommentTapListener) _listener;

        // While layout is not ready, the event returns before the detector sees it.
        if (!reader.getLayoutEngine().isReady())
            return;

        tapDetector.handleEvent(view, event, enabling, new SingleTapDetector.SingleTapListener()
        {
            public void onDown(View view, PointF point)
            {
            }

            public void onSingleTap(GestureRecognizer recognizer, View view, PointF point)
            {
                // Hit testing uses the raw coordinates of the event captured with this call, not
                // the detector's point.
                DocPageView docPageView = reader.getPageView((int) event.getX(), (int) event.getY());
                if (docPageView != null)
                {
                    PageMark[] marks = docPageView.getPageComments();
                    if (marks != null && marks.length != 0 && _listener instanceof CommentTapListener)
                    {
                        CommentTapListener l = listener;
                        Point p = new Point((int) event.getX(), (int) event.getY());

                        for (PageMark mark : marks)
                        {
                            if (mark instanceof CommentMark)
                            {
                                CommentMark commentMark = (CommentMark) mark;
                                RectF touchRect = null;
                                Interval r = reader.getDocument().getRangeBetween((BaseNode) commentMark.start,
                                        (BaseNode) commentMark.end);
                                Rect[] rects = reader.getRects(r);
                                if (!TextUtils.isEmpty(commentMark.text))
                                {
                                    if (rects != null && rects.length > 0)
                                    {
                                        // The box is 50 by 50 and sits at the end of the range;
                                        // its placement depends on the reading direction value.
                                        Rect rect = rects[rects.length - 1];
                                        if (reader.getReadingDirection() == 1)
                                        {
                                            // Direction 1 puts the box under the bottom edge,
                                            // centred on the right edge; direction 2 centres it on
                                            // the left edge instead.
                                            touchRect = new RectF(rect.right - 25, rect.bottom,
                                                    rect.right + 25, rect.bottom + 50);
                                        }
                                        else if (reader.getReadingDirection() == 2)
                                        {
                                            touchRect = new RectF(rect.left - 25, rect.bottom,
                                                    rect.left + 25, rect.bottom + 50);
                                        }
                                        else
                                        {
                                            // For any other direction the box lies right of the
                                            // last rect, centred on its bottom: right 400 and
                                            // bottom 300 give 400,275 to 450,325.
                                            touchRect = new RectF(rect.right, rect.bottom - 25,
                                                    rect.right + 50, rect.bottom + 25);
                                        }

                                        // A box that misses the tap is dropped, so the wider rect
                                        // test below still runs.
                                        if (!touchRect.contains(p.x, p.y))
                                            touchRect = null;

                                    }
                                }

                                if (touchRect != null)
                                {
                                    // Only the reported rect is mapped to the screen; the test
                                    // itself ran in event coordinates.
                                    Rect screenRect = reader.mapToScreen(touchRect);
                                    l.onRectCommentTap(TextCommentTapHandler.this, docPageView,
                                            commentMark, screenRect);
                                    consumed = true;
                                    return;
                                }
                                else
                                {
                                    boolean found = false;
                                    // Comments without text, or whose box missed, are matched
                                    // against every rect of their range.
                                    if (rects != null && rects.length > 0)
                                    {
                                        for (Rect r1 : rects)
                                        {
                                            // Each rect is grown in place by 20 on every side, so
                                            // a rect 100,100,200,120 accepts taps from 80,80 up to
                                            // 220,140.
                                            r1.inset(-20, -20);
                                            if (r1.contains(p.x, p.y))
                                            {
                                                found = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (found)
                                    {
                                        l.onPointCommentTap(TextCommentTapHandler.this,
                                                docPageView, commentMark, p);
                                        consumed = true;
                                        return;
                                    }
                                    else
                                    {
                                        // A mark that no test matches moves the loop on to the
                                        // next mark.
                                        continue;
                                    }
                                }
                            }
                        }
                    }                    
                }
                // Reached when no page view, no comments or no hit was found.
                consumed = false;
            }

            public void onUp(View view, PointF point)
            {
            }

            public void onCancel(View view, PointF point)
            {
            }
        });
    }

    @Override
    public void onStateReset(View view, boolean enabled)
    {
        tapDetector.reset(view, enabled);
    }

    public static interface CommentTapListener extends GestureListener
    {
        void onRectCommentTap(GestureRecognizer gr, View view, PageMark commentMark, Rect rect);
        void onPointCommentTap(GestureRecognizer gr, View view, PageMark commentMark, Point point);
    }

}
