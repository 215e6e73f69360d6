// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.hls.MediaParserHlsMediaChunkExtractor:
// an HLS chunk extractor for a chunk URI and format; a(..) is its shrunk factory.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.List;
import java.util.Map;

public final class MediaParserHlsMediaChunkExtractor implements HlsMediaChunkExtractor {
    public final Uri uri;
    public final Format format;

    MediaParserHlsMediaChunkExtractor(Uri uri, Format format) {
        this.uri = uri;
        this.format = format;
    }

    public static HlsMediaChunkExtractor a(Uri uri, Format format, List muxedCaptionFormats,
            TimestampAdjuster timestampAdjuster, Map responseHeaders, ExtractorInput input, PlayerId playerId) {
        return new MediaParserHlsMediaChunkExtractor(uri, format);
    }
}
