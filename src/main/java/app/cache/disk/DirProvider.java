package app.cache.disk;

/**
 * Where the reader keeps its files on disk.
 */
public abstract class DirProvider {
    public abstract String getCacheDir();
}
