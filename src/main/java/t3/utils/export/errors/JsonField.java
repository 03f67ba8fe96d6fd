package t3.utils.export.errors;

/**
 * An SQL value that cannot become a value of its field's type, however often it is read.
 */
public class JsonField extends EvaluationError {

	public JsonField(final String message) {
		// Reading again will not help, unlike TransientEvaluationError.
		super(message);
	}
}
