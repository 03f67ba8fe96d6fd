/*
 * Closes a connection when the widget this listener watches is disposed, but only when both the
 * connection and its proxy address model were given.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

import t3.utils.connman.Connection2;
import t3.utils.connman.model.ProxyAddressModel;

class ConnectionDisposeListener implements DisposeListener {
    final AppWindow window;

    final Connection2 connection;

    final ProxyAddressModel session;

    ConnectionDisposeListener(AppWindow window, Connection2 connection, ProxyAddressModel session) {
        this.window = window;
        this.connection = connection;
        this.session = session;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // A null session leaves the connection open even when a connection exists.
        if (connection != null && session != null) {
            connection.close();
        }
    }
}
