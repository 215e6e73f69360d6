// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelectionUtil: only
// the factory type for adaptive selections.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionUtil {

    public interface AdaptiveTrackSelectionFactory {
        ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition trackSelectionDefinition);
    }
}
