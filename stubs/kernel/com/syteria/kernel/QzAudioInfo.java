// Stand-in for the native reading kernel's audio element record (com.syteria.kernel.QzAudioInfo):
// an <audio> of the book, its box on the page and its file in the book.
package com.syteria.kernel;

public class QzAudioInfo {
    public int mObjType;
    public QzBox mRectBox;
    public String mAudioPath;
    public QzStream mAudioStream;
    public String mPlaceImagePath;
    public String mActiveImagePath;
}
