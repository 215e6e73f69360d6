package com.syteria.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 气泡视图: a frame with rounded corners and an arrow (the indicator) that points at the anchor.
 * The gravity tells on which side of the anchor the balloon sits, so LEFT puts the arrow on the
 * right edge; indicatorOffset moves the arrow along that edge from its middle.
 */
public class BalloonView extends FrameLayout {

    public int indicatorOffset = 0;
    public int gravity = Gravity.BOTTOM;
    public final int arrowSize;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BalloonView(Context context) {
        super(context);
        arrowSize = Math.round(8 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        setGravity(gravity);
    }

    public int getGravity() {
        return gravity;
    }

    /** Keeps the arrow's room as padding on the side that faces the anchor. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        setPadding(gravity == Gravity.RIGHT ? arrowSize : 0, gravity == Gravity.BOTTOM ? arrowSize : 0,
                gravity == Gravity.LEFT ? arrowSize : 0, gravity == Gravity.TOP ? arrowSize : 0);
    }

    /** The arrow's tip in this view's coordinates. */
    public Point getIndicatorPosition() {
        switch (gravity) {
            case Gravity.LEFT:
                return new Point(getWidth(), getHeight() / 2 + indicatorOffset);
            case Gravity.RIGHT:
                return new Point(0, getHeight() / 2 + indicatorOffset);
            case Gravity.TOP:
                return new Point(getWidth() / 2 + indicatorOffset, getHeight());
            default:
                return new Point(getWidth() / 2 + indicatorOffset, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        RectF body = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        Point tip = getIndicatorPosition();
        Path arrow = new Path();
        arrow.moveTo(tip.x, tip.y);
        if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
            float base = gravity == Gravity.LEFT ? body.right : body.left;
            arrow.lineTo(base, tip.y - arrowSize);
            arrow.lineTo(base, tip.y + arrowSize);
        } else {
            float base = gravity == Gravity.TOP ? body.bottom : body.top;
            arrow.lineTo(tip.x - arrowSize, base);
            arrow.lineTo(tip.x + arrowSize, base);
        }
        arrow.close();
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(body, arrowSize, arrowSize, paint);
        canvas.drawPath(arrow, paint);
    }
}
