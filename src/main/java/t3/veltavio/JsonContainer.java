package t3.veltavio;

/**
 * An SQL statement or call on an SQL database failed; unchecked. The two-part form names what was
 * run and its SQL text.
 */
public class JsonContainer extends RuntimeException {

	public JsonContainer(final String message, final Throwable cause) {
		super(message, cause);
	}

	public JsonContainer(final String label, final String sql, final Throwable cause) {
		// For example: "Insert failed: <cause message>\n<sql>". A null cause leaves the message
		// empty, and an empty sql drops the newline.
		super(label + " failed: " + (cause == null ? "" : cause.getMessage()) + (sql == null || sql.isEmpty() ? "" : "\n" + sql), cause);
	}
}
