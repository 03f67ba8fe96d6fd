package t3.eldanex.gui.sqlimport;

import java.util.Set;

/**
 * A field name being edited: its first value and the names its siblings have.
 */
class FieldNameContext {

	/**
	 * existingNames holds the set passed in, not a copy, so later changes to that set show here.
	 */
	final String initialName;
	final Set<String> existingNames;

	FieldNameContext(final String initialName, final Set<String> existingNames) {
		this.initialName = initialName;
		this.existingNames = existingNames;
	}
}
