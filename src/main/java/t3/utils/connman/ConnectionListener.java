package t3.utils.connman;

/**
 * Told when a connection changes (it is closed).
 */
public interface ConnectionListener {

	/**
	 * Called with the connection that changed, e.g. one just closed.
	 */
	void onChanged(Connection2 connection);
}
