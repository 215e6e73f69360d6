// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.hls.HlsExtractorFactory: makes the
// extractor for an HLS media chunk.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.List;
import java.util.Map;

/**
 * Unlike ExoPlayer's, createExtractor declares no IOException, so implementations may not throw
 * it.
 */
public interface HlsExtractorFactory {

    HlsMediaChunkExtractor createExtractor(Uri uri, Format format, List<Format> muxedCaptionFormats,
            TimestampAdjuster timestampAdjuster, Map<String, List<String>> responseHeaders,
            ExtractorInput sniffingExtractorInput, PlayerId playerId);
}
