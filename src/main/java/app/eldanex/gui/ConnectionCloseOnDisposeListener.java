/*
 * Dispose listener that closes a connection when the widget it is attached to is disposed.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

import t3.utils.connman.Connection2;
import t3.utils.connman.model.ProxyAddressModel;

class ConnectionCloseOnDisposeListener implements DisposeListener {

	final AppWindow parent;
	final Connection2 connection;
	final ProxyAddressModel session;

	ConnectionCloseOnDisposeListener(AppWindow parent, Connection2 connection, ProxyAddressModel session) {
		super();
		this.parent = parent;
		this.connection = connection;
		this.session = session;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Closing needs both a connection and a session model; if either was null at construction,
		// disposal does nothing.
		if (this.connection != null && this.session != null) {
			connection.close();
		}
	}
}
