package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * A line of the change log of a masking unit: what was done and, for a change of a field, the
 * field's name.
 */
public class ActionLogEntry {

	private final String message;
	private final String field;

	private ActionLogEntry(String message, String field) {
		this.message = message;
		this.field = field;
	}

	public static ActionLogEntry of(String message) {
		return new ActionLogEntry(message, null);
	}

	public static ActionLogEntry forField(String message, String field) {
		return new ActionLogEntry(message, field);
	}

	@Override
	public String toString() {
		// For example, forField("Masked", "email") prints "Masked (field: email)". An entry made
		// with of() prints the message alone.
		return field == null ? message : message + " (field: " + field + ")";
	}
}
