/*
 * Paints a page's gallery into any bounds by shifting the canvas so the gallery's page coordinates
 * land at the drawable's top left, then drawing the active picture, the thumbnails and the titles
 * in that order, each in its page rectangle.
 */
package reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a gallery of a page: the active cell's picture, the thumbnails and the titles, placed as on
 * the page with the gallery's top left at the drawable's bounds.
 */
public class GalleryDrawable extends Drawable {
    public final PageDrawable.GalleryItem item;
    public final PageDrawable page;

    public GalleryDrawable(PageDrawable.GalleryItem item, PageDrawable page) {
        this.item = item;
        this.page = page;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        // For example, a gallery whose boundary starts at (200, 300) and is drawn at bounds (0, 0)
        // shifts the canvas by (-200, -300).
        canvas.translate(bounds.left - item.boundary.left, bounds.top - item.boundary.top);
        int active = item.getActiveCell();
        // The active cell can be negative or past the end of the array; in that case no large
        // picture is drawn.
        if (active >= 0 && active < item.cellImages.length) {
            Bitmap picture = item.cellImages[active].getBitmap();
            if (picture != null) {
                canvas.drawBitmap(picture, null, item.imageBoundary, null);
            }
        }
        for (PageDrawable.PageImage thumbnail : item.thumbnails) {
            Bitmap bitmap = thumbnail.getBitmap();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, thumbnail.bounds, null);
            }
        }
        for (int i = 0; i < item.titleBitmaps.length; i++) {
            // A title is drawn only when both its bitmap and its rectangle exist.
            if (item.titleBitmaps[i] != null && item.titleRects[i] != null) {
                canvas.drawBitmap(item.titleBitmaps[i], item.titleRects[i].left, item.titleRects[i].top, null);
            }
        }
        // Restoring to the saved count undoes the translation, so the canvas is left as the caller
        // gave it.
        canvas.restoreToCount(save);
    }

    /**
     * Alpha and color filters are ignored, and the drawable reports itself as translucent.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
