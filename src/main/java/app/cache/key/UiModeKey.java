/*
 * Cache key for a resource picture that combines a night-mode value with an app-version key; two
 * keys are equal only when both parts match.
 */
package app.cache.key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.load.CacheKey;

/**
 * 资源图片的缓存键：日夜间模式加应用版本，切换模式或升级后重新加载
 */
public final class UiModeKey implements CacheKey {

    public final int nightMode;
    public final CacheKey versionKey;

    public UiModeKey(int nightMode, CacheKey versionKey) {
        this.nightMode = nightMode;
        this.versionKey = versionKey;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        versionKey.updateDigest(messageDigest);
        // Appends nightMode as four big-endian bytes after the version key's digest input, so the
        // same version hashes differently in each mode.
        messageDigest.update(ByteBuffer.allocate(4).putInt(nightMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeKey) {
            UiModeKey other = (UiModeKey) o;
            return nightMode == other.nightMode && versionKey.equals(other.versionKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * versionKey.hashCode() + nightMode;
    }
}
