// Stand-in for com.lihang.ShadowLayout: a FrameLayout on a white rounded card with a soft shadow; when
// selected the card turns light orange with an orange border.
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float shadow;
    private final float radius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        shadow = 5 * density;
        radius = 8 * density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFFED6C00);
        setWillNotDraw(false);
        // The shadow is drawn in a margin inside the layout, so the children sit within the card.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        int s = (int) shadow;
        setPadding(getPaddingLeft() + s, getPaddingTop() + s, getPaddingRight() + s, getPaddingBottom() + s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(shadow, shadow, getWidth() - shadow, getHeight() - shadow);
        cardPaint.setColor(isSelected() ? 0xFFFFF3E8 : 0xFFFFFFFF);
        cardPaint.setShadowLayer(shadow, 0, shadow / 3, 0x2A000000);
        canvas.drawRoundRect(rect, radius, radius, cardPaint);
        if (isSelected()) {
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
        super.onDraw(canvas);
    }
}
