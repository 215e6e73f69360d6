package app.common;

/**
 * 创建重复使用对象的池。 ObjectPools 有用缓存经常创建以避免分配和GC开销 Pooled对象可能是任何对象。 您应该ObjectPool以前使用object（归属）后回收。 重要的是要重建状态 object到默认的，避免为了造成大量的不正确的错误 另外，客户端应该不存储和使用object（归属）后，它 回收以避免捐献 泄漏.
 *
 * @param <T> 池对象的类型。
 */
public interface ObjectPool<T> {
    
    /**
     * @return 在池中的对象，或者创建新对象如果为空。
     */
    T acquire();
    
    /**
     * 返回池对象。客户应该不存储或使用这是使用后对象
     * 
     * @param instance 实例将返回到池中。
     * @return 如果池中的实例成功，退货，否则为false
     */
    boolean release(T instance);
}
