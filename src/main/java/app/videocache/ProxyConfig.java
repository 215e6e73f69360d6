/*
 * Bundles the video cache's settings: the root directory, the naming rule, the LRU disk limiter,
 * the context holder and the background executor. generateCacheFile joins the root with the
 * generated name, so one address maps to one file.
 */
package app.videocache;

import app.videocache.context.ContextHelper;
import app.videocache.disk.LruCache;
import app.videocache.threading.ThreadHelper;

import java.io.File;

/**
 * Where and how the video cache keeps its files.
 */
public class ProxyConfig {

    public final File cacheRoot;
    public final NameGenerator nameGenerator;
    public final LruCache diskUsage;
    public final ContextHelper contextHelper;
    public final ThreadHelper threads;

    public ProxyConfig(File cacheRoot, NameGenerator nameGenerator, LruCache diskUsage, ContextHelper contextHelper, ThreadHelper threads) {
        this.cacheRoot = cacheRoot;
        this.nameGenerator = nameGenerator;
        this.diskUsage = diskUsage;
        this.contextHelper = contextHelper;
        this.threads = threads;
    }

    public File generateCacheFile(String url) {
        return new File(cacheRoot, nameGenerator.generate(url));
    }
}
