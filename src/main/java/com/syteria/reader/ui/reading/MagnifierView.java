package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

/**
 * The loupe over a text selection: a round piece of the source view around sourcePoint, drawn
 * enlarged above viewPoint (the finger).
 */
public class MagnifierView extends View {

    public static final float SCALE = 1.5f;

    public View sourceView = null;
    public Point sourcePoint = new Point();
    public Point viewPoint = new Point();
    public final Path clip = new Path();
    public final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MagnifierView(Context context) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        border.setColor(0xFF999999);
    }

    public void setSourceView(View view) {
        sourceView = view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceView == null) {
            return;
        }
        float radius = 50 * getResources().getDisplayMetrics().density;
        // The loupe sits above the finger so the finger does not hide it.
        float cx = viewPoint.x;
        float cy = Math.max(radius, viewPoint.y - radius * 1.5f);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawColor(0xFFFFFFFF);
        canvas.translate(cx, cy);
        canvas.scale(SCALE, SCALE);
        canvas.translate(-sourcePoint.x, -sourcePoint.y);
        sourceView.draw(canvas);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, border);
    }
}
