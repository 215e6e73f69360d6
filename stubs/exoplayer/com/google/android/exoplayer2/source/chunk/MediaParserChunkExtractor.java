// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor: a
// chunk extractor for a track format; a(..) is its shrunk factory.
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.TrackOutput;

import java.util.List;

/**
 * Keeps only the track type and format, dropping the caption formats and player ID that
 * ExoPlayer's extractor hands on to its parser.
 */
public final class MediaParserChunkExtractor implements ChunkExtractor {
    public final int primaryTrackType;
    public final Format format;

    MediaParserChunkExtractor(int primaryTrackType, Format format) {
        this.primaryTrackType = primaryTrackType;
        this.format = format;
    }

    public static ChunkExtractor a(int primaryTrackType, Format format, boolean enableEventMessageTrack,
            List closedCaptionFormats, TrackOutput emsgTrackOutput, PlayerId playerId) {
        return new MediaParserChunkExtractor(primaryTrackType, format);
    }
}
