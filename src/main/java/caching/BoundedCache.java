package caching;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps at most capacity values, dropping the least recently used; a missing value is created on
 * first use.
 */
public abstract class BoundedCache<K, V> {
	public final int capacity;
	public int size;
	public final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true);

	public BoundedCache(int capacity) {
		this.capacity = capacity;
	}

	public synchronized V get(K key) {
		V value = map.get(key);
		if (value == null && (value = create(key)) != null) {
			map.put(key, value);
			if (map.size() > capacity) {
				Iterator<K> eldest = map.keySet().iterator();
				eldest.next();
				eldest.remove();
			}
			size = map.size();
		}
		return value;
	}

	public synchronized void clear() {
		map.clear();
		size = 0;
	}

	public abstract V create(K key);
}
