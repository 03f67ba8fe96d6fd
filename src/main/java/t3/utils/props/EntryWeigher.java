package t3.utils.props;

import com.google.common.cache.Weigher;

/**
 * Weighs a cache entry by the characters of its key and value.
 */
class EntryWeigher implements Weigher<String, String> {
	@Override
	public int weigh(final String key, final String value) {
		// Example: key "zone" with value "UTC" weighs 4 + 3 = 7.
		return key.length() + value.length();
	}
}
