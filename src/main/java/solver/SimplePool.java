/*
 * Keeps released objects in a list for reuse, up to maxPoolSize, and hands out the most recently
 * released one first.
 */
package solver;

import java.util.ArrayList;

import app.common.ObjectPool;

/**
 * 对象池：最多保留 maxPoolSize 个归还的对象，acquire 在池空时返回 null
 */
public class SimplePool implements ObjectPool {

    public final int maxPoolSize;
    public final ArrayList<Object> pool;

    /**
     * initialCapacity 为池内列表的初始容量，随归还的对象增长到 maxPoolSize
     */
    public SimplePool(int maxPoolSize, int initialCapacity) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.maxPoolSize = maxPoolSize;
        this.pool = new ArrayList<>(initialCapacity);
    }

    @Override
    public Object acquire() {
        // Removing from the end of the list avoids shifting the other entries.
        return pool.isEmpty() ? null : pool.remove(pool.size() - 1);
    }

    /**
     * 同一个对象重复归还时抛出异常；池满时返回 false
     */
    @Override
    public boolean release(Object instance) {
        // Duplicates are found by identity rather than equals, by scanning the whole pool.
        for (Object pooled : pool) {
            if (pooled == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (pool.size() >= maxPoolSize) {
            // A rejected object is not kept, and the caller may drop it.
            return false;
        }
        pool.add(instance);
        return true;
    }
}
