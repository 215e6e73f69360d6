/*
 * Draws an image and, while the selected flag is set, outlines the visible clip area with a
 * 2-pixel stroked rectangle in a fixed colour. setSelect stores the flag and invalidates, so
 * onDraw repaints with or without the border.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {

    public Paint paint;
    /**
     * Read by onDraw on each draw; assigning it directly skips the invalidate done by setSelect,
     * so the border only changes on the next redraw.
     */
    public boolean selected = false;
    
    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        int borderColor = Color.parseColor("#ed6c00");
        paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        // The width is in pixels, and a stroke is centred on the rectangle edge, which is why
        // onDraw insets the rectangle before drawing.
        paint.setStrokeWidth(2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (selected) {
            
            // inset the border by one pixel so the stroke stays inside the view
            Rect rect = canvas.getClipBounds();
            ++rect.top;
            ++rect.left;
            --rect.right;
            --rect.bottom;
            
            canvas.drawRect(rect, paint);
        }
    }
    
    /**
     * Use this rather than the field so the view repaints at once.
     */
    public void setSelect(boolean value) {
        selected = value;
        invalidate();
    }
}
