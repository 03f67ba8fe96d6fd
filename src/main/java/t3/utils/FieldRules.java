package t3.utils;

import java.util.Date;

import t3.utils.document.FieldType;

/**
 * Which fields can be edited in place, and the value a new field of a type starts with.
 */
public class FieldRules {

	/** Every field but the document's _id. */
	public boolean canEdit(String fieldPath, FieldType type) {
		// A field without a type is not editable either.
		return !"_id".equals(fieldPath) && type != null;
	}

	public Object getDefaultValue(FieldType type) {
		switch (type) {
		case STRING:
			return "";
		case BOOLEAN:
			return Boolean.FALSE;
		case NUMBER:
			return 0.0;
		case NUMBER_INT:
			return 0;
		case NUMBER_LONG:
			return 0L;
		case DATE:
		case ISODATE:
			// Both date types start at the time of the call, with a new Date on each call.
			return new Date();
		default:
			return null;
		}
	}
}
