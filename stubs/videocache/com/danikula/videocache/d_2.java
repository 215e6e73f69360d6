// Stand-in for AndroidVideoCache's com.danikula.videocache.d_2 (shrunk name of HttpProxyCacheServer):
// gives the player the URL to play. A URL whose file is already in the cache plays from that file;
// any other plays from its own address (the stand-in runs no local caching proxy).
package com.danikula.videocache;

import android.net.Uri;

import java.io.File;

public final class d_2 {
    private final Config config;

    /** The second argument is the shrunk constructor's synthetic one; callers pass null. */
    public d_2(Config config, Object unused) {
        this.config = config;
    }

    public String getProxyUrl(String url) {
        File cacheFile = config.generateCacheFile(url);
        return cacheFile.exists() ? Uri.fromFile(cacheFile).toString() : url;
    }
}
