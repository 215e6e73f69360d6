// Stand-in for the native reading kernel's read-along record (com.syteria.kernel.QzAudioParaInfo):
// one clip of the audio file that reads a paragraph aloud, and the text [mStartAtom, mEndAtom) of
// paragraph mParaIndex it reads, from the book's media overlay.
package com.syteria.kernel;

public class QzAudioParaInfo {
    public String audioPath;
    public long mParaIndex;
    public long mStartAtom;
    public long mEndAtom;
    /** Where the clip starts and ends in the audio file, in seconds. */
    public float mClipBegin;
    public float mClipEnd;
}
