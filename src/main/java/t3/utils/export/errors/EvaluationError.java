package t3.utils.export.errors;

/**
 * The value of a field could not be made from its SQL value.
 */
public class EvaluationError extends ExportError {

	public EvaluationError(final String message) {
		// Subclasses tell whether reading the value again could help.
		super(message);
	}
}
