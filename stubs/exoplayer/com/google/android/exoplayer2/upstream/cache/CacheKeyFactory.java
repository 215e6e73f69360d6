// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.cache.CacheKeyFactory: names
// the cache entry of a DataSpec; b(..) is the shrunk default, the spec's key or else its URI.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSpec;

public interface CacheKeyFactory {

    String buildCacheKey(DataSpec dataSpec);

    static String b(DataSpec dataSpec) {
        return dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
    }
}
