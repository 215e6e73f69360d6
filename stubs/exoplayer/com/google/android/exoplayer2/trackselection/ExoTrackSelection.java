// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.ExoTrackSelection: the
// track chosen from a group, and the Definition a selection is made from.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public interface ExoTrackSelection {

    final class Definition {
        public final TrackGroup group;
        public final int[] tracks;
        public final int type;

        public Definition(TrackGroup group, int[] tracks, int type) {
            this.group = group;
            this.tracks = tracks;
            this.type = type;
        }
    }
}
