package app.pool;

import app.common.ObjectPool;
import app.common.SynchronizedPool;

import android.util.Log;

/** Helper class for creating {@link ObjectPool} instances. */
public final class Pools {

    /** Interface for managing the creation of new instances */
    public interface Factory<T> {
        public T newInstance();
    }

    /** A hook interface to clean up an object when it is about to be returned to the pool */
    public interface Releaser<T> {
        public void onRelease(T instance);
    }

    /** A Releaser that does nothing */
    public static final Releaser<Object> noOpReleaser = new Releaser<Object>() {
        @Override
        public void onRelease(Object instance) {
            // Nothing to do.
        }
    };

    /** Interface for pool items to track their inPool state */
    public interface Poolable {
        /**
         * Returns the {@link PoolState} instance for this Poolable.
         *
         * @return The {@link PoolState}
         */
        public PoolState getPoolState();
    }

    /** ObjectPool implementation which marks Poolables as in or out of the pool. */
    public static final class ManagedPool<T> implements ObjectPool<T> {

        /**
         * Released items are kept by the delegate. When the delegate has none, acquire builds a
         * new item with the factory.
         */
        public final ObjectPool<T> delegate;
        public final Factory<T> factory;
        public final Releaser<T> releaser;

        public ManagedPool(ObjectPool<T> delegate, Factory<T> factory, Releaser<T> releaser) {
            this.delegate = delegate;
            this.factory = factory;
            this.releaser = releaser;
        }

        @Override
        public T acquire() {
            // A null from the delegate means it holds no free item. That is the only case that
            // calls the factory.
            T item = delegate.acquire();
            if (item == null) {
                item = factory.newInstance();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    item.getClass().toString();
                }
            }
            // The cast requires getPoolState to return a PoolState.Simple; any other PoolState
            // type throws ClassCastException.
            if (item instanceof Poolable) {
                ((PoolState.Simple) ((Poolable)item).getPoolState()).inPool = false;
            }
            return item;
        }

        @Override
        public boolean release(T item) {
            if (item instanceof Poolable) {
                ((PoolState.Simple) ((Poolable)item).getPoolState()).inPool = true;
            }
            // The releaser runs before the delegate takes the item back. Cleanup is therefore done
            // before another acquire can receive it.
            releaser.onRelease(item);
            return delegate.release(item);
        }
    }

    /**
     * Create a synchronized pool of the given size with the specified factory and a no-op releaser.
     *
     * @param <T> The type the pool holds.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Poolable> ObjectPool<T> create(
            int poolSize, Factory<T> factory) {
        ObjectPool<T> base = new SynchronizedPool<T>(poolSize);
        // A raw Releaser lets the Object-typed no-op releaser stand in for Releaser<T>, which is
        // why unchecked warnings are suppressed.
        Releaser releaser = noOpReleaser;
        return new ManagedPool<T>(base, factory, releaser);
    }

}
