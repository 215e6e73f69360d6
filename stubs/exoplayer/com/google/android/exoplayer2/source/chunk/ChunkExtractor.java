// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.chunk.ChunkExtractor: reads the
// chunks of an adaptive stream, and its Factory.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.TrackOutput;

import java.util.List;

public interface ChunkExtractor {

    interface Factory {
        ChunkExtractor createProgressiveMediaExtractor(int primaryTrackType, Format representationFormat,
                boolean enableEventMessageTrack, List<Format> closedCaptionFormats,
                TrackOutput playerEmsgTrackOutput, PlayerId playerId);
    }
}
