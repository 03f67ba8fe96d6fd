package t3.utils.props;

import com.google.common.base.Strings;

import java.util.LinkedHashMap;
import java.util.Map;

import app.utils.ThrowingSupplier;

/**
 * Store over a plain map. Every access is serialised on the map itself.
 */
class MapPropertyStore extends AbstractPropertyStore {
	private final Map map;

	MapPropertyStore(final Map map) {
		this.map = map;
	}

	@Override
	public Map toMap() {
		// Other code holding the same map can lock on it too and be serialised with this store.
		synchronized (map) {
			return new LinkedHashMap(map);
		}
	}

	@Override
	public void putRaw(final String key, final String value) {
		synchronized (map) {
			map.put(key, value);
		}
	}

	@Override
	public String getRaw(final String key) {
		synchronized (map) {
			// An absent key reads as an empty string, as in the other stores.
			return Strings.nullToEmpty((String) map.get(key));
		}
	}

	@Override
	public void removeRaw(final String key) {
		synchronized (map) {
			map.remove(key);
		}
	}

	@Override
	void clear() {
		synchronized (map) {
			map.clear();
		}
	}

	@Override
	public Object execute(final ThrowingSupplier action) throws Throwable {
		synchronized (map) {
			// The monitor is reentrant, so the action may use this store's own methods.
			return action.get();
		}
	}
}
