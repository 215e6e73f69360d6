// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ProgressiveMediaExtractor: reads a
// progressive stream with the extractors it holds.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.analytics.PlayerId;

public interface ProgressiveMediaExtractor {

    interface Factory {
        ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId);
    }
}
