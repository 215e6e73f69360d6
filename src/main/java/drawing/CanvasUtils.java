/*
 * A single stateless helper; the caller's paint sets the font and colour for ellipsizing,
 * measuring and drawing alike.
 */
package drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;

/**
 * Draws one line of text inside a rect, placed by Gravity flags and cut with "…" to fit.
 */
public class CanvasUtils {

    public static void drawTextInRect(Canvas canvas, String text, RectF area, int gravity, Paint paint) {
        // Null or empty text, or a rect of zero or negative width, draws nothing.
        if (text == null || text.isEmpty() || area.width() <= 0) {
            return;
        }
        String line = TextUtils.ellipsize(text, new android.text.TextPaint(paint), area.width(), TextUtils.TruncateAt.END).toString();
        float width = paint.measureText(line);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Line height runs from the ascent, which is negative and above the baseline, down to the
        // descent: ascent -20 and descent 5 give 25.
        float height = metrics.descent - metrics.ascent;
        float x;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                x = area.centerX() - width / 2;
                break;
            case Gravity.RIGHT:
                x = area.right - width;
                break;
            // Any horizontal gravity other than centre or right, including none, uses the left
            // edge.
            default:
                x = area.left;
        }
        float top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                top = area.centerY() - height / 2;
                break;
            case Gravity.BOTTOM:
                top = area.bottom - height;
                break;
            default:
                top = area.top;
        }
        // drawText takes a baseline, so the box top is shifted down by the ascent: top 100 with
        // ascent -20 puts the baseline at 120.
        canvas.drawText(line, x, top - metrics.ascent, paint);
    }
}
