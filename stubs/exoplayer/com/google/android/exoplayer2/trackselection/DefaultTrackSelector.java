// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.DefaultTrackSelector: its
// parameters, the candidate-track type, and the shrunk static members c(..) (video) and d(..)
// (text) that list a group's playable tracks as candidates.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * c(..) and d(..) list only tracks whose support bits equal FORMAT_HANDLED and ignore the
 * parameters, audio language and mixed-MIME support, unlike ExoPlayer, which makes a scored
 * candidate for every track in the group and checks support later.
 */
public final class DefaultTrackSelector {
    /** RendererCapabilities: the low bits of a track's support say whether the renderer handles it. */
    private static final int FORMAT_SUPPORT_MASK = 0b111;
    private static final int FORMAT_HANDLED = 4;

    public static final class Parameters extends TrackSelectionParameters {
    }

    public static class TrackInfo {
        public final int rendererIndex;
        public final TrackGroup trackGroup;
        public final int trackIndex;
        public final Format format;

        public TrackInfo(int rendererIndex, TrackGroup trackGroup, int trackIndex) {
            this.rendererIndex = rendererIndex;
            this.trackGroup = trackGroup;
            this.trackIndex = trackIndex;
            this.format = trackGroup.getFormat(trackIndex);
        }

        public interface Factory<T extends TrackInfo> {
            List<T> create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports);
        }
    }

    public static List<TrackInfo> c(Parameters parameters, int[] mixedMimeTypeSupports, int rendererIndex,
            TrackGroup group, int[] formatSupports) {
        return handledTracks(rendererIndex, group, formatSupports);
    }

    public static List<TrackInfo> d(Parameters parameters, String selectedAudioLanguage, int rendererIndex,
            TrackGroup group, int[] formatSupports) {
        return handledTracks(rendererIndex, group, formatSupports);
    }

    private static List<TrackInfo> handledTracks(int rendererIndex, TrackGroup group, int[] formatSupports) {
        List<TrackInfo> tracks = new ArrayList<>();
        for (int i = 0; i < group.length; i++) {
            if ((formatSupports[i] & FORMAT_SUPPORT_MASK) == FORMAT_HANDLED) {
                tracks.add(new TrackInfo(rendererIndex, group, i));
            }
        }
        return tracks;
    }
}
