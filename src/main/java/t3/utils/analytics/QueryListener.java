/*
 * Writes connection, disconnection and query-language usage events to the debug log through
 * tinylog; the single INSTANCE holds no state.
 */
package t3.utils.analytics;

import org.pmw.tinylog.Logger;

import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionOperation;

/**
 * Usage events of connections. The events are written to the debug log only; nothing is sent
 * anywhere.
 */
public enum QueryListener {
	INSTANCE;

	public void logConnected(final ConnectionId connection, final ConnectionOperation reason, final boolean success) {
		// A null connection is logged with a null name instead of failing.
		Logger.debug("Usage: connect {} ({}), success: {}", connection == null ? null : connection.getName(), reason, success);
	}

	public void logDisconnected(final ConnectionId connection) {
		Logger.debug("Usage: disconnect {}", connection == null ? null : connection.getName());
	}

	public void logSQLConnectedVersion(final String database) {
		Logger.debug("Usage: SQL connect to {}", database);
	}

	/**
	 * This SQL overload reads the name without a null check, so it needs a non-null connection.
	 */
	public void logDisconnected(final t3.veltavio.connection.SqlConnectionInfo connection) {
		Logger.debug("Usage: SQL disconnect {}", connection.getName());
	}

	public void logQueryCodeSwitchComboLanguage(final String tab, final String from, final String to) {
		Logger.debug("Usage: query code of the {} from {} to {}", tab, from, to);
	}
}
