package t3.utils.export.errors;

/**
 * An SQL value could not be read now (e.g. a large value's stream failed); reading it again may work.
 */
public class TransientEvaluationError extends EvaluationError {

	public TransientEvaluationError(final String message) {
		// Reading the value again may work, unlike JsonField.
		super(message);
	}
}
