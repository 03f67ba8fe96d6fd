package t3.utils.maps;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Checks that a map read from settings holds the keys a loader needs.
 */
public final class MapFieldChecker {

	private MapFieldChecker() {
	}

	/** The keys of the set that the map lacks. */
	public static Set getMissingKeys(Set keys, Map map) {
		// A key mapped to null counts as present. The result is a new set, empty when nothing is
		// lacking.
		return (Set) keys.stream().filter(key -> !map.containsKey(key)).collect(Collectors.toSet());
	}
}
