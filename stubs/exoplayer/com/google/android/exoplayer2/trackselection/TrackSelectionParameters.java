// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelectionParameters:
// the user's track preferences, only passed through.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionParameters {
}
