/*
 * Connector that runs a CONNECT operation through the ConnectionManager, waits for it to finish,
 * and turns an error reported to the listener into a thrown exception.
 */
package t3.utils.connman.e;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import lombok.AllArgsConstructor;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.ConnectionOperation;

@AllArgsConstructor
public class ConnectTask implements Connector {
	private final ConnectionManager connectionManager;

	@Override
	public Connection2 connect(ConnectionId connectionInfo) throws Throwable {
		AtomicReference<Throwable> errorHolder = new AtomicReference<>();
		ConnectCallback connectCallback = new ConnectCallback(this, errorHolder);
		CompletableFuture<Connection2> future = connectionManager.execute(connectionInfo,
				ConnectionOperation.CONNECT, connectCallback);
		// Blocks until the operation completes. If the future failed, get throws
		// ExecutionException, which propagates unchanged.
		Connection2 connection = future.get();

		final Throwable error = errorHolder.get();
		// An error reported to the callback takes precedence even if the future produced a
		// connection.
		if (error != null) {
			throw error;
		}

		return connection;
	}
}
