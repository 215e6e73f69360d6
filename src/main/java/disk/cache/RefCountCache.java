package disk.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A cache in memory whose entries are counted while in use. When the values outgrow maxSize, the
 * least recently used entries that nobody holds are dropped.
 */
public class RefCountCache<T> {

    public static class Entry<T> {
        public final Object key;
        public final T value;
        public final int size;
        public int refs = 0;

        public Entry(Object key, T value, int size) {
            this.key = key;
            this.value = value;
            this.size = size;
        }
    }

    public final LinkedHashMap<Object, Entry<T>> entries = new LinkedHashMap<Object, Entry<T>>(16, 0.75F, true);
    public final int maxSize;
    /** Size to count a value at when its size is not known. */
    public final int defaultSize;
    public int totalSize = 0;

    public RefCountCache(int maxSize, int defaultSize) {
        this.maxSize = maxSize;
        this.defaultSize = defaultSize;
    }

    /** The entry of key, held until released; null if there is none. */
    public synchronized Entry<T> acquire(Object key) {
        Entry<T> entry = entries.get(key);
        if (entry != null) {
            entry.refs++;
        }
        return entry;
    }

    public synchronized void release(Entry<T> entry) {
        if (entry.refs > 0) {
            entry.refs--;
        }
        trim();
    }

    /** Stores value under key and holds the new entry; an entry already there is replaced. */
    public synchronized Entry<T> put(Object key, int size, T value) {
        Entry<T> old = entries.remove(key);
        if (old != null) {
            totalSize -= old.size;
        }
        Entry<T> entry = new Entry<T>(key, value, size);
        entry.refs = 1;
        entries.put(key, entry);
        totalSize += size;
        trim();
        return entry;
    }

    private void trim() {
        for (Iterator<Entry<T>> it = entries.values().iterator(); it.hasNext() && totalSize > maxSize; ) {
            Entry<T> entry = it.next();
            if (entry.refs == 0) {
                it.remove();
                totalSize -= entry.size;
            }
        }
    }
}
