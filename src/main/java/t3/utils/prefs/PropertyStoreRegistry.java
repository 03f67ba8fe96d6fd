package t3.utils.prefs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import t3.utils.props.PropertyStore;

/**
 * The named preference stores of parts of the program (e.g. "CodeGeneration"), each a file in the
 * user's settings folder, opened once.
 */
public final class PropertyStoreRegistry {

	private static final PropertyStoreRegistry INSTANCE = new PropertyStoreRegistry();

	private final Map<String, PropertyStore> stores = new ConcurrentHashMap<>();

	public static PropertyStoreRegistry getInstance() {
		return INSTANCE;
	}

	public PropertyStore getStore(String name) {
		// Each name is opened at most once, even with concurrent callers, and later calls get the
		// same store. If open throws, nothing is kept and the next call tries again.
		return stores.computeIfAbsent(name, PropertyStore::open);
	}
}
