package com.syteria.reader.ui.reading;

import com.syteria.kernel.QzAudioInfo;

/**
 * What a tapped audio clip shows in the overlay's media frame: its picture while paused (cover)
 * and while playing (defaultCover).
 */
public class AudioCoverTask implements ReadingEventListener.AudioListener {

    public final ReadingOverlay.ReadingCallbacks parent;
    public final QzAudioInfo audioInfo;
    public final byte[] cover;
    public final byte[] defaultCover;

    public AudioCoverTask(ReadingOverlay.ReadingCallbacks parent, QzAudioInfo audioInfo, byte[] cover, byte[] defaultCover) {
        this.parent = parent;
        this.audioInfo = audioInfo;
        this.cover = cover;
        this.defaultCover = defaultCover;
    }
}
