// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelectionOverride:
// forces the tracks at the given indices of a track group.
package com.google.android.exoplayer2.trackselection;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public final class TrackSelectionOverride implements Bundleable {
    public final TrackGroup mediaTrackGroup;
    public final List<Integer> trackIndices;

    /**
     * Unlike the library, which throws IndexOutOfBoundsException for an index outside the group
     * and copies the list, this keeps the list unchecked.
     */
    public TrackSelectionOverride(TrackGroup mediaTrackGroup, List<Integer> trackIndices) {
        this.mediaTrackGroup = mediaTrackGroup;
        this.trackIndices = trackIndices;
    }

    /** Key "0": the group's formats as bundles; key "1": the track indices. */
    public static TrackSelectionOverride a(Bundle bundle) {
        ArrayList<Bundle> formatBundles = bundle.getParcelableArrayList("0");
        int count = formatBundles == null ? 0 : formatBundles.size();
        Format[] formats = new Format[count];
        for (int i = 0; i < count; i++) {
            formats[i] = Format.a(formatBundles.get(i));
        }
        List<Integer> indices = new ArrayList<>();
        int[] bundled = bundle.getIntArray("1");
        if (bundled != null) {
            for (int index : bundled) {
                indices.add(index);
            }
        }
        return new TrackSelectionOverride(new TrackGroup(formats), indices);
    }
}
