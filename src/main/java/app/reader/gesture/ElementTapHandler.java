/*
 * Turns a long press on the reading view into a tap on the element beneath it. Events pass to a
 * LongPressDetector only while the host's layout engine is ready. On a long press, the host's
 * selection cursor is searched first for a gallery page whose content holds the point, then for an
 * image marker, then for a cover item. The first hit is reported with its bounds to the
 * ElementTapListener given with the event and claimed by setting consumed, tracking and enabled.
 */
package app.reader.gesture;

import app.reader4.ExtendedItem;
import app.reader4.ImageSource;
import app.reader4.Marker;
import app.reader4.PageCursor;
import app.reader4.PageView;
import app.reading.ReadingHost;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.LongPressDetector;

import java.util.Objects;

public class ElementTapHandler extends GestureRecognizer
{
    public final ReadingHost reader;

    public final LongPressDetector tapDetector = new LongPressDetector();

    public ElementTapHandler(ReadingHost reader)
    {
        this.reader = reader;
    }

    @Override
    public void onGestureEvent(final View view, MotionEvent event,
            boolean enabling, GestureListener _listener)
    {
        if (!(_listener instanceof ElementTapListener))
        {
            setEnabled(false);
            return;
        }
        final ElementTapListener listener = (ElementTapListener) _listener;

        // While layout is not ready, the event returns before reaching the detector and leaves the
        // enabled state untouched.
        if (!reader.getLayoutEngine().isReady())
            return;

        tapDetector.handleEvent(view, event, enabling, new LongPressDetector.LongPressListener()
        {
            public void onLongPress(View view, PointF point)
            {
                PageCursor cursor = reader.getSelectionRange();
                int pageIndex = cursor.getGalleryIndexAt(new Point((int) point.x,
                        (int) point.y));
                if (pageIndex >= 0)
                {
                    PageView page = cursor.getGallery(pageIndex);
                    Rect offset = cursor.getGalleryRect(pageIndex);
                    // Content bounds are relative to the gallery, so they are shifted by its
                    // top-left corner: content 10,20,110,220 in a gallery at 0,500 becomes
                    // 10,520,110,720. A new Rect is built so the shift does not land on the rect
                    // the page returned.
                    Rect bounds = new Rect(page.getContentBounds());
                    bounds.offset(offset.left, offset.top);
                    if (bounds.contains((int) point.x, (int) point.y))
                    {
                        listener.onElementTap(page.getPageInfo(page.getActiveCellIndex()), bounds);
                        consumed = true;
                        tracking = true;
                        enabled = true;
                        return;
                    }
                }

                int markerIndex = cursor.getImageIndexAt(new Point((int) point.x,
                        (int) point.y));
                if (markerIndex >= 0)
                {
                    Marker marker = cursor.getImageItem(markerIndex);
                    Rect bounds = cursor.imageRect(markerIndex);
                    // Throws NullPointerException before the listener is told anything when the
                    // host has no reader controller; the cover-item branch does the same.
                    Objects.requireNonNull(reader.getReaderController());
                    listener.onElementTap(marker, bounds);
                    consumed = true;
                    tracking = true;
                    enabled = true;
                    return;
                }

                int imageIndex = cursor.getItemIndexAt(new Point((int) point.x,
                        (int) point.y));
                if (imageIndex >= 0)
                {
                    ExtendedItem image = cursor.getCoverItem(imageIndex);
                    Rect bounds = cursor.getItemBounds(imageIndex);
                    Objects.requireNonNull(reader.getReaderController());
                    listener.onElementTap(image, bounds);
                    consumed = true;
                    tracking = true;
                    // The last branch has no return because nothing follows it.
                    enabled = true;
                }
            }

            public void onDown(View view, PointF point)
            {}

            public void onUp(View view, PointF point)
            {}

            public void onCancel(View view, PointF point)
            {}
        });
    }

    @Override
    public void onStateReset(View view, boolean enabled)
    {
        tapDetector.reset(view, enabled);
    }

    public static interface ElementTapListener extends GestureListener
    {
        void onElementTap(ImageSource element, Rect bounds);
    }
}
