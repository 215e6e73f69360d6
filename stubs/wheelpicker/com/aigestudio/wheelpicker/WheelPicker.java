// Stand-in for com.aigestudio.wheelpicker.WheelPicker: a vertical wheel of items; dragging or tapping
// turns it, it settles on the item nearest the middle and reports that item to its listener.
package com.aigestudio.wheelpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 5;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List data = new ArrayList();
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemTextColor = 0xFF888888;
    private int selectedItemTextColor = 0xFF000000;
    private boolean indicator;
    private int indicatorColor = 0xFFEE3333;
    private int indicatorSize;
    private int current;
    /** How far the wheel is turned past the current item, px (positive shows later items). */
    private float offset;
    private float lastY;
    private float downY;
    private ValueAnimator settle;
    private final int touchSlop;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * Only View sees attrs here; the library's wheel also reads its own styled attributes from
     * them, such as its data, text size and colors.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        indicatorSize = (int) density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        current = Math.max(0, Math.min(current, this.data.size() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItemPosition() {
        return current;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setIndicator(boolean hasIndicator) {
        indicator = hasIndicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    /** Selects position (clamped to the data) without telling the listener. */
    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        position = Math.max(0, Math.min(position, data.size() - 1));
        if (animated && isLaidOut()) {
            settleTo(position, false);
        } else {
            if (settle != null) {
                settle.cancel();
            }
            current = position;
            offset = 0;
            invalidate();
        }
    }

    private float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int nearest = nearest();
        float textOffset = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - current) * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == nearest ? selectedItemTextColor : itemTextColor);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + textOffset, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            float top = centerY - itemHeight / 2;
            float bottom = centerY + itemHeight / 2;
            canvas.drawRect(0, top - indicatorSize, getWidth(), top, paint);
            canvas.drawRect(0, bottom, getWidth(), bottom + indicatorSize, paint);
        }
    }

    private int nearest() {
        int position = current + Math.round(offset / itemHeight());
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                float itemHeight = itemHeight();
                offset = Math.max(-current * itemHeight, Math.min((data.size() - 1 - current) * itemHeight, offset));
                invalidate();
                return true;
            // A release settles on the item nearest the middle with no fling, unlike the library's
            // wheel, which keeps turning at the drag's speed before it settles.
            case MotionEvent.ACTION_UP:
                int target;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap turns the tapped item to the middle.
                    target = current + Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    target = Math.max(0, Math.min(target, data.size() - 1));
                } else {
                    target = nearest();
                }
                settleTo(target, true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                settleTo(nearest(), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settleTo(final int position, final boolean byUser) {
        if (settle != null) {
            settle.cancel();
        }
        settle = ValueAnimator.ofFloat(offset, (position - current) * itemHeight());
        settle.setDuration(200);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                current = position;
                offset = 0;
                invalidate();
                if (byUser && listener != null) {
                    listener.onItemSelected(WheelPicker.this, data.get(position), position);
                }
            }
        });
        settle.start();
    }
}
