package cache;

import java.io.File;

/**
 * A player that plays from the video cache: told how much of the video's cache file is there.
 */
public interface VideoCacheCallback {

    /**
     * percents runs from 0 to 100; at 100 cacheFile holds the whole video.
     */
    void onCacheAvailable(File cacheFile, String url, int percents);
}
