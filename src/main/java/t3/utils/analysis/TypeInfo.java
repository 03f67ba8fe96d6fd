package t3.utils.analysis;

import java.util.LinkedHashMap;
import java.util.Map;

import t3.utils.document.FieldType;

/**
 * What schema analysis saw of a field: how often it held each type, and how often it was found in
 * each kind of container (an object's field, an array's element).
 */
public class TypeInfo {

	/**
	 * Counts by type, in the order each type was first seen.
	 */
	public final Map<FieldType, Integer> fieldTypes = new LinkedHashMap<>();
	public final Map<FieldType, Integer> parentTypes = new LinkedHashMap<>();

	/** Counts a value of the type found in a container of the kind (null for the top). */
	public void count(final FieldType type, final FieldType parentType) {
		fieldTypes.merge(type, 1, Integer::sum);
		// Top-level values are not counted, so parentTypes may sum to less than fieldTypes.
		if (parentType != null) {
			parentTypes.merge(parentType, 1, Integer::sum);
		}
	}
}
