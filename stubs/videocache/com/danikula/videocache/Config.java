// Stand-in for AndroidVideoCache's com.danikula.videocache.Config: the proxy's settings, of which
// the stand-in needs where a URL's completed cache file lives. The app's config class implements it.
package com.danikula.videocache;

import java.io.File;

public interface Config {

    File generateCacheFile(String url);
}
