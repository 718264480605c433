/*
 * Two-level map from K1 to an inner ConcurrentHashMap of K2 to V. put and remove lock the
 * instance, so creating inner maps and dropping empty ones cannot interleave. get takes no lock
 * and returns the inner map itself.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程安全二级Map
 */
public class TwoKeyConcurrentMap<K1, K2, V> {

	/**
	 * 线程安全的二级Map
	 */
	private final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> entries = new ConcurrentHashMap<>();

	public synchronized void put(final K1 key1, final K2 key2, final V value) {

		// Null arguments are skipped silently, since ConcurrentHashMap does not accept null keys
		// or values.
		if (key1 == null || key2 == null || value == null) {
			return;
		}

		/*
		 * 考虑并发情况：put与remove同步执行，二级Map的获取、新建与写入不会被打断，从而不使数据丢失
		 */
		if (entries.containsKey(key1)) {
			ConcurrentHashMap<K2, V> e2Map = entries.get(key1);
			if (e2Map != null) {
				e2Map.put(key2, value);
			} else {
				e2Map = new ConcurrentHashMap<K2, V>();
				e2Map.put(key2, value);
				entries.put(key1, e2Map);
			}
		} else {
			final ConcurrentHashMap<K2, V> e2Map = new ConcurrentHashMap<>();
			e2Map.put(key2, value);
			entries.put(key1, e2Map);
		}
	}

	public ConcurrentHashMap<K2, V> get(final K1 key) {
		return entries.get(key);
	}

	public synchronized void remove(final K1 key1, final K2 key2) {
		final ConcurrentHashMap<K2, V> second = entries.get(key1);
		if (second != null) {
			second.remove(key2);
		}
		// An inner map left empty is dropped, so get then returns null for that K1 rather than an
		// empty map.
		if (second == null || second.isEmpty()) {
			entries.remove(key1);
		}
	}

}
