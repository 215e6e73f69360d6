/*
 * Shared, thread-safe map from a package name to that package's version cache key.
 */
package app.cache.key;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.load.CacheKey;

/**
 * 每个包名对应的应用版本缓存键
 */
public final class VersionKeyCache {

    public static final ConcurrentMap<String, CacheKey> keysByPackage = new ConcurrentHashMap<>();
}
