// Stand-in for the native reading kernel's picture record (com.syteria.kernel.epublib.QzeHitTestInfo):
// a picture of the book, its box on the page, the visible part of it and its captions.
package com.syteria.kernel.epublib;

import com.syteria.kernel.QzBox;

public class QzeHitTestInfo {
    /** A still picture; a GIF has another model. */
    public static final int GIF_MODEL_STILL = 3;
    public static final int GIF_MODEL_ANIMATED = 1;

    public QzBox mBoundingBox;
    public QzBox mClipBox;
    public String mSrcImagePath;
    public String mMainTitle;
    public String mSubTitle;
    public int mGifModel = GIF_MODEL_STILL;
}
