/*
 * Drawable that strokes a single line along one edge of its bounds with an anti-aliased paint that
 * callers may restyle directly; gravity picks the edge and defaults to the bottom.
 */
package app.balloon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class DividerDrawable extends Drawable {
    
    public Paint paint = new Paint();
    public int gravity = Gravity.BOTTOM;
    
    public DividerDrawable() {
        paint.setAntiAlias(true);
    }
    
    // Draws one line along the edge chosen by gravity, or a diagonal if no edge matches.
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Edges are tested in the order bottom, top, left, right. FILL_VERTICAL holds the bits of
        // both BOTTOM and TOP, so it draws the bottom line. CENTER matches none of the edges and
        // gets the diagonal.
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
        } else if ((gravity & Gravity.TOP) == Gravity.TOP) {
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, paint);
        } else if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, paint);
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            canvas.drawLine(bounds.right, bounds.top, bounds.right, bounds.bottom, paint);
        } else {
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
        }
    }
    
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }
    
    @Override
    public void setColorFilter(ColorFilter cf) {
    }
    
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
    
}
