package t3.utils.export.location;

import java.util.UUID;

import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionManager;

/**
 * A source on a connection of the connection manager; it is stale once the connection is closed.
 */
public abstract class ConnectedSource extends ExportSource {

	protected final UUID connectionId;
	protected final String databaseName;

	protected ConnectedSource(UUID connectionId, String databaseName) {
		this.connectionId = connectionId;
		this.databaseName = databaseName;
	}

	@Override
	public UUID getConnectionId() {
		return connectionId;
	}

	@Override
	public String getDatabaseName() {
		return databaseName;
	}

	/** The open connection, null when it is closed. */
	protected Connection2 connection() {
		// Looked up on every call, so the source notices once its connection is closed.
		return ConnectionManager.getInstance().getConnection(connectionId, false);
	}

	/** The connection's name, or a mark that it is closed. */
	protected String connectionName() {
		Connection2 connection = connection();
		return connection == null ? "(closed connection)" : connection.getName();
	}

	@Override
	public boolean isStale() {
		Connection2 connection = connection();
		// Stale when the connection is gone or no longer connected.
		return connection == null || !connection.isConnected();
	}
}
