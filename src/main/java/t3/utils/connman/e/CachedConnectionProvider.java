/*
 * Shares one lazily opened connection among callers and closes it once it has gone unused.
 * getConnection opens the connection through the Connector when none is held, rethrows any connect
 * failure, and counts each caller that succeeds. release lowers that count and, when it reaches
 * zero, schedules a recheck on a shared background thread. Both public methods and the recheck
 * synchronize on the provider, so connecting, counting and disconnecting never interleave, and
 * each successful getConnection needs exactly one matching release.
 */
package t3.utils.connman.e;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;

import t3.utils.AppContext;
import app.utils.NamedThread;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionException;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.h.ConnectionManagerHolder;

public final class CachedConnectionProvider implements ManagedConnection {
	/**
	 * A single thread runs the delayed disconnects of every provider, and the shutdown hook
	 * registered below stops it.
	 */
	private static final ScheduledExecutorService disconnectExecutor = Executors.newSingleThreadScheduledExecutor(
			NamedThread
					.factory("CachedConnectionProvider disconnection thread"));
	private final ConnectionId connectionInfo;
	private final Connector connector;
	private Connection2 connection;
	/**
	 * Set when the latest connect failed; cleared before the next connect attempt.
	 */
	private volatile Throwable failure;
	private int userCount = 0;

	static {
		AppContext.addShutdownHook(disconnectExecutor::shutdown);
	}

	public CachedConnectionProvider(final ConnectionId connectionInfo, final Connector connector) {

		Validate.notNull(connectionInfo, "connectionInfo must not be null");
		this.connectionInfo = connectionInfo;
		this.connector = connector;
	}

	@Override
	public ConnectionId getConnectionInfo() {

		return this.connectionInfo;
	}

	@Override
	public synchronized Connection2 getConnection() throws ConnectionException {

		// Connects on the first call, again after an idle disconnect set connection to null, or
		// again after a failed connect.
		if (connection == null) {
			failure = null;
			connect();
		}

		// A ConnectionException or an unchecked failure is rethrown unchanged, and any other
		// throwable is wrapped. The count is not raised here, so a caller whose getConnection
		// fails must not call release.
		if (failure != null) {
			// needs rethrown
			if (failure instanceof ConnectionException) {
				throw (ConnectionException) failure;
			} else if (failure instanceof RuntimeException) {
				throw (RuntimeException) failure;
			} else {
				throw new ConnectionException(failure.getMessage(), failure);
			}
		}

		userCount++;

		return connection;
	}

	private void connect() {
		try {
			connection = connector.connect(connectionInfo);
		} catch (Throwable e) {
			failure = e;
		}

		if (failure != null && connection != null) {
			disconnect();
		}
	}

	@Override
	public synchronized void release() {
		if (userCount == 0) {
			throw new IllegalStateException("No users to detach");
		}

		userCount--;
		if (userCount == 0) {
			// The disconnect waits instead of happening now. If getConnection is called within the
			// five seconds, it raises the count again, and the later check then leaves the
			// connection open.
			disconnectExecutor.schedule(this::disconnectIfUnused, 5L, TimeUnit.SECONDS);
		}
	}

	private synchronized void disconnectIfUnused() {
		if (userCount == 0 && connection != null) {
			disconnect();
		}
	}

	private void disconnect() {

		ConnectionManagerHolder.getInstance().disconnect(connection);
		connection = null;
	}
}
