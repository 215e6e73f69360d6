/*
 * Glide's disk-cache digest is whatever updateDigest writes, so an implementer supplies only that
 * one method.
 */
package app.load;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * 图片缓存的键（Glide 的 Key），updateDigest 写入参与缓存文件名计算的字节
 */
public interface CacheKey extends Key {

    void updateDigest(MessageDigest messageDigest);

    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        updateDigest(messageDigest);
    }
}
