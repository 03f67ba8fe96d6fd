package t3.utils.export.errors;

/**
 * A transfer between SQL rows and documents failed.
 */
public class ExportError extends Exception {

	public ExportError(final String message) {
		// Checked, so every transfer step must handle or declare it.
		super(message);
	}
}
