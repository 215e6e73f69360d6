/*
 * Carries one immutable byte limit, fixed when the object is built.
 */
package disk;

/**
 * 视频缓存的总大小上限（字节），超出时先删最久未用的文件
 */
public class LruDiskUsage {

    public final long maxSize;

    public LruDiskUsage(long maxSize) {
        this.maxSize = maxSize;
    }
}
