// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.text.CueGroup: the subtitle cues shown at
// one presentation time.
package com.google.android.exoplayer2.text;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds cue texts only, where ExoPlayer's group keeps full Cue objects with position and styling.
 */
public final class CueGroup implements Bundleable {
    public final List<CharSequence> cues;
    public final long presentationTimeUs;

    public CueGroup(List<CharSequence> cues, long presentationTimeUs) {
        this.cues = cues;
        this.presentationTimeUs = presentationTimeUs;
    }

    public static CueGroup a(Bundle bundle) {
        ArrayList<CharSequence> cues = bundle.getCharSequenceArrayList("0");
        return new CueGroup(cues != null ? cues : new ArrayList<>(), bundle.getLong("1"));
    }
}
