// Stand-in for the native reading kernel's colour struct (com.syteria.kernel.QzArgbColor).
package com.syteria.kernel;

public class QzArgbColor {
    public int mAlpha;
    public int mRed;
    public int mGreen;
    public int mBlue;

    public QzArgbColor() {
    }

    /** Splits an ARGB int as android.graphics.Color does: 0xFF000000 is opaque black. */
    public QzArgbColor(int argb) {
        mAlpha = argb >>> 24;
        mRed = (argb >> 16) & 0xFF;
        mGreen = (argb >> 8) & 0xFF;
        mBlue = argb & 0xFF;
    }

    public int toArgb() {
        return (mAlpha << 24) | (mRed << 16) | (mGreen << 8) | mBlue;
    }
}
