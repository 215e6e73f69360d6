package app.pool2;

import java.util.ArrayList;

///
/// An object pool managed by an acquire, release mechanism.
/// The user of this pool must not continue to access a released object.
/// Subclasses must implement create() and reset().
///
public abstract class ObjectPool<T> {

    /**
     * items[0..available) are handed out and the rest are free.
     */
    public final ArrayList<T> items;
    public int available;
    public int created;

    public ObjectPool() {
        items = new ArrayList<T>(10);
        available = 0;
        created = 0;
    }

    public T acquire() {
        // A free item is reused only when at least two are free. Example: with 3 created and 1 in
        // use, items[1] is returned.
        if (available >= created - 1) {
            items.add(create());
            created++;
        }
        return items.get(available++);
    }

    public void release(T item) {
        // Search is by identity, from the newest item backwards.
        int match = created - 1;
        while (match >= 0) {
            if (items.get(match) == item) {
                break;
            }
            match--;
        }
        if (match < 0) {
            return; // not held by this pool
        }
        reset(item);
        // The released item is swapped to the end of the in-use range, so in-use items stay
        // contiguous at the front.
        if (match != available - 1) {
            T tmp = items.get(match);
            items.set(match, items.get(available - 1));
            items.set(available - 1, tmp);
        }
        available--;
    }

    // Abstract
    public abstract T create();

    public abstract void reset(T item);
}
