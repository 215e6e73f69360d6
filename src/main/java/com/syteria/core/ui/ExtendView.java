package com.syteria.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

/**
 * A frame that paints a drawable of its own within given bounds (see app.display.ExtendViewDrawable).
 */
public class ExtendView extends FrameLayout {

    public Drawable drawable;
    public final Rect drawableBounds = new Rect();

    public ExtendView(Context context) {
        super(context);
    }
}
