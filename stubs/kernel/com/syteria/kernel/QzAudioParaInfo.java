// Stand-in for the native reading kernel's read-along record (com.syteria.kernel.QzAudioParaInfo):
// the audio file that reads a paragraph aloud.
package com.syteria.kernel;

public class QzAudioParaInfo {
    public String audioPath;
}
