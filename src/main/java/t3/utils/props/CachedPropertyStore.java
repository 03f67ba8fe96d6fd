/*
 * Property store backed by a Guava cache that also records the order in which keys were last read
 * or written, so toMap returns the surviving entries from least to most recently used. Every
 * operation runs inside execute, which holds one private lock.
 */
package t3.utils.props;

import com.google.common.base.Strings;
import com.google.common.cache.Cache;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.stream.Collectors;

import app.utils.ThrowingSupplier;

class CachedPropertyStore extends AbstractPropertyStore {
	private final Object lock = new Object();
	private final LinkedHashSet recentKeys = new LinkedHashSet();
	final Cache cache;

	CachedPropertyStore(final Cache cache) {
		this.cache = cache;
	}

	private void touch(final String key) {
		// Removing before adding moves an existing key to the end of the insertion-ordered set.
		this.recentKeys.remove(key);
		this.recentKeys.add(key);
	}

	@Override
	public void putRaw(final String key, final String value) {
		try {
			runAtomically(() -> {
				touch(key);
				cache.put(key, value);
			});
		} catch (final Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public String getRaw(final String key) {
		try {
			return (String) execute(() -> {
				touch(key);
				// A missing or evicted key reads as an empty string, never null.
				return Strings.nullToEmpty((String)cache.getIfPresent(key));
			});
		} catch (final Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public void removeRaw(final String key) {
		try {
			runAtomically(() -> {
				recentKeys.remove(key);
				cache.invalidate(key);
			});
		} catch (final Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	void clear() {
		try {
			runAtomically(() -> {
				recentKeys.clear();
				cache.invalidateAll();
			});
		} catch (final Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Map toMap() {
		try {
			// Keys the cache has evicted are filtered out; the merge function is never used
			// because the recency set holds no duplicates.
			return (Map) execute(() -> recentKeys.stream()
					.filter(k -> cache.getIfPresent(k) != null)
					.collect(Collectors.toMap(k -> k,
							k -> (String) cache.getIfPresent(k),
							(l, r) -> l,
							LinkedHashMap::new)));
		} catch (final Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Object execute(final ThrowingSupplier action) throws Throwable {
		synchronized(lock) {
			return action.get();
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked exceptions pass through
		// unwrapped; the return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
