/*
 * Keeps a store's raw string entries in a Guava cache, so entries the cache evicts disappear from
 * the store. Every method here, execute included, holds one private lock, so an action run through
 * execute sees no interleaved access made through this store.
 */
package t3.utils.props;

import com.google.common.base.Strings;
import com.google.common.cache.Cache;

import java.util.LinkedHashMap;
import java.util.Map;

import app.utils.ThrowingSupplier;

/**
 * Store over a Guava cache: values the cache evicts are gone from the store.
 */
class CachePropertyStore extends AbstractPropertyStore {
	private final Object lock = new Object();
	private final Cache cache;

	CachePropertyStore(final Cache cache) {
		this.cache = cache;
	}

	@Override
	public Map toMap() {
		synchronized (lock) {
			// Copies the entries under the lock, so later cache changes do not show in the
			// returned map.
			return new LinkedHashMap(cache.asMap());
		}
	}

	@Override
	public void putRaw(final String key, final String value) {
		synchronized (lock) {
			cache.put(key, value);
		}
	}

	@Override
	public String getRaw(final String key) {
		synchronized (lock) {
			// An absent or evicted key reads as an empty string, never null.
			return Strings.nullToEmpty((String) cache.getIfPresent(key));
		}
	}

	@Override
	public void removeRaw(final String key) {
		synchronized (lock) {
			cache.invalidate(key);
		}
	}

	@Override
	void clear() {
		synchronized (lock) {
			cache.invalidateAll();
		}
	}

	@Override
	public Object execute(final ThrowingSupplier action) throws Throwable {
		synchronized (lock) {
			// The whole action runs under the lock; Java monitors are re-entrant, so the action
			// may call this store's methods on the same thread.
			return action.get();
		}
	}
}
