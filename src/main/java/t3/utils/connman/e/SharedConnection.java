/*
 * Wraps an already open connection as a ManagedConnection without counting its users. release does
 * nothing and leaves the connection open.
 */
package t3.utils.connman.e;

import lombok.AllArgsConstructor;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionException;
import t3.utils.connman.ConnectionId;

@AllArgsConstructor
public class SharedConnection implements ManagedConnection {


	private final Connection2 connection;

	@Override
	public Connection2 getConnection() throws ConnectionException {
		return connection;
	}

	@Override
	public void release() {

	}

	@Override
	public ConnectionId getConnectionInfo() {
		return connection.getConnectionInfo();
	}
}
