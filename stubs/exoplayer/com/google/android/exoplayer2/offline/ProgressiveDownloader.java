// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.offline.ProgressiveDownloader: keeps the
// progress of a whole-file download; a(..) is its shrunk cache-writer progress callback.
package com.google.android.exoplayer2.offline;

public final class ProgressiveDownloader {
    public long contentLength = -1;
    public long bytesDownloaded;
    /** -1 while the length is unknown. */
    public float percentDownloaded = -1;

    public static void a(ProgressiveDownloader downloader, long contentLength, long bytesCached, long newBytesCached) {
        downloader.contentLength = contentLength;
        downloader.bytesDownloaded = bytesCached;
        downloader.percentDownloaded = contentLength <= 0 ? -1 : bytesCached * 100f / contentLength;
    }
}
