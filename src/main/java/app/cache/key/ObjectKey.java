/*
 * Wraps any non-null object as a cache key: equality and hashing come from the wrapped object, and
 * the digest is fed from the bytes of its toString() in CacheKey.CHARSET.
 */
package app.cache.key;

import app.load.CacheKey;

import java.security.MessageDigest;
import java.util.Objects;

public final class ObjectKey implements CacheKey {

    public final Object object;

    public ObjectKey(Object object) {
        // A null argument fails here with a NullPointerException carrying this message.
        this.object = Objects.requireNonNull(object, "Argument must not be null");
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Only toString() reaches the digest, so two unequal objects with the same text give the
        // same digest bytes.
        messageDigest.update(object.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object +
                '}';
    }
}
