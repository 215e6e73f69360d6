// Stand-in for the native reading kernel's JNI base class (com.syteria.kernel.QzNative). The native
// heap is a table of Java objects under long handles, the way the library hands out its pointers.
package com.syteria.kernel;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class QzNative {

    private static final Map<Long, Object> HEAP = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    /** Registers a peer object and returns its handle (never 0). */
    public static long attach(Object peer) {
        long handle = NEXT.getAndIncrement();
        HEAP.put(handle, peer);
        return handle;
    }

    /** The object behind a handle, or null for 0 or a released handle. */
    public static Object peer(long handle) {
        return HEAP.get(handle);
    }

    public static void detach(long handle) {
        HEAP.remove(handle);
    }

    /** A stream over the given bytes, made the way native code makes one (its constructor is private). */
    public static QzStream newStream(byte[] data) {
        try {
            Constructor<QzStream> c = QzStream.class.getDeclaredConstructor(long.class);
            c.setAccessible(true);
            return c.newInstance(attach(data));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
