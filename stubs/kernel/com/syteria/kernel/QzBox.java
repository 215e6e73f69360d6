// Stand-in for the native reading kernel's box struct (com.syteria.kernel.QzBox): a rectangle in page pixels.
package com.syteria.kernel;

import android.graphics.Rect;

public class QzBox {
    public float mX0;
    public float mY0;
    public float mX1;
    public float mY1;

    public QzBox() {
    }

    public QzBox(float x0, float y0, float x1, float y1) {
        mX0 = x0;
        mY0 = y0;
        mX1 = x1;
        mY1 = y1;
    }

    /** Rounded to whole pixels, 10.5 giving 11. */
    public Rect toRect() {
        return new Rect(Math.round(mX0), Math.round(mY0), Math.round(mX1), Math.round(mY1));
    }
}
