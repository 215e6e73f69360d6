/*
 * Two static fields share one CacheHolder and one DirProvider across the process.
 */
package app.cache.disk;

public class CacheHolder {
    public static CacheHolder instance;
    public static DirProvider dirProvider;
}
