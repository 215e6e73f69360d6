// Stand-in for the native reading kernel's render options (com.syteria.kernel.QzFlowRenderOption):
// the bitmap a page is drawn into, its size, the text colour (null: the book's) and night mode.
package com.syteria.kernel;

import android.graphics.Bitmap;

public class QzFlowRenderOption {
    public Bitmap mBitmap;
    public int mWidth;
    public int mHeight;
    public QzArgbColor mTextColor;
    public float mNightAlpha = 1.0f;
    public boolean mOptimizeForNight;
}
