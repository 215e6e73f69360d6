/*
 * Wraps SimplePool's acquire and release in one shared lock, so threads cannot interleave them.
 * The constructor passes maxPoolSize and 1 to SimplePool.
 */
package app.common;

import solver.SimplePool;

/**
 *简单的实习两个ObjectPool客户机可以通过不同的线程在同一时间尝试获得/归属实例。ObjectPool是一个简单的作用机制
 */
public class SynchronizedPool<T> extends SimplePool {
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize, 1);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            // The unchecked cast to T is needed because SimplePool is extended as a raw type.
            return (T) super.acquire();
        }
    }

    @Override
    public boolean release(Object instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
