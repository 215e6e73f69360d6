// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.cache.CacheWriter: only its
// progress listener type.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheWriter {

    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }
}
