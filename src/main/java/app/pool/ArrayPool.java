package app.pool;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Reuses arrays: get() hands out a pooled array at least as long as asked, or a new one; put()
 * takes an array back.
 */
public class ArrayPool {

    public final List<Object> free = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(int size, Class<T> arrayClass) {
        for (int i = 0; i < free.size(); i++) {
            Object array = free.get(i);
            if (arrayClass.isInstance(array) && Array.getLength(array) >= size) {
                free.remove(i);
                return (T) array;
            }
        }
        return (T) Array.newInstance(arrayClass.getComponentType(), size);
    }

    public synchronized void put(Object array) {
        free.add(array);
    }
}
