/*
 * A vertical LinearLayout whose height is capped at maxHeight: onMeasure rewrites the height spec
 * to AT_MOST maxHeight when the parent gives no limit or a larger one, so the children are
 * measured within the cap.
 */
package com.syteria.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical box that grows with its content up to a maximum height.
 */
public class BoxView extends LinearLayout {

    public int maxHeight = Integer.MAX_VALUE;

    public BoxView(Context context) {
        this(context, null);
    }

    public BoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Skipped for the default Integer.MAX_VALUE. Example: EXACTLY 800 with maxHeight 500
        // becomes AT_MOST 500, while EXACTLY 300 stays as it is.
        if (maxHeight < (1 << 29) && (mode == MeasureSpec.UNSPECIFIED || size > maxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
