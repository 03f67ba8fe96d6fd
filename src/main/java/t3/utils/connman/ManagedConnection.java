package t3.utils.connman;

/**
 * A connection that its user closes.
 */
public interface ManagedConnection extends AutoCloseable {

	/**
	 * True once closed. close() comes from AutoCloseable, so try-with-resources can close it.
	 */
	boolean isClosed();
}
