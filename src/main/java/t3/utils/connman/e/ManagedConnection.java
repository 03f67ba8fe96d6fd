/*
 * Handle to a connection that callers take with getConnection and give back with release, once for
 * each successful get.
 */
package t3.utils.connman.e;

import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionException;
import t3.utils.connman.ConnectionId;

public interface ManagedConnection {
	ConnectionId getConnectionInfo();

	Connection2 getConnection() throws ConnectionException;

	void release();
}
