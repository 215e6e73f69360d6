// Stand-in for the native reading kernel's typesetting request (com.syteria.kernel.epublib.QzeParserOption):
// which chapter to lay out, the page box and the content box inside it.
package com.syteria.kernel.epublib;

import com.syteria.kernel.QzBox;

public class QzeParserOption {
    public long mChapterIndex;
    public QzBox mPageBox;
    public QzBox mPaddingBox;
    public int mPageTableMode;
    /** Filler pages asked for after the chapter; this stand-in adds none. */
    public int mStuffings;
}
