/*
 * Listener used by ConnectTask that ignores status and disconnect events and only copies the cause
 * of each error into a holder it shares with the task.
 */
package t3.utils.connman.e;

import java.util.concurrent.atomic.AtomicReference;

import t3.utils.connman.ConnectionEventListener;

class ConnectCallback implements ConnectionEventListener {
	final AtomicReference errorHolder;
	final ConnectTask connectTask;

	ConnectCallback(final ConnectTask connectTask, final AtomicReference errorHolder) {
		this.connectTask = connectTask;
		this.errorHolder = errorHolder;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void onStatus(final String message) {
		// noop
	}

	@Override
	public void onDisconnect() {
		// noop
	}

	@Override
	public void onError(
			final String message,
			final boolean isAppFatal,
			final Throwable cause,
			final boolean isConnectionFatal) {
		// A later error replaces an earlier one, so the task sees only the last cause reported.
		errorHolder.set(cause);
	}
}
