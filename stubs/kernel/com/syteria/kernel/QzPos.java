// Stand-in for the native reading kernel's point struct (com.syteria.kernel.QzPos), in page pixels.
package com.syteria.kernel;

public class QzPos {
    public float mX;
    public float mY;

    public QzPos() {
    }

    public QzPos(float x, float y) {
        mX = x;
        mY = y;
    }
}
