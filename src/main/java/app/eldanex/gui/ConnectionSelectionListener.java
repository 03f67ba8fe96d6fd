/*
 * When the widget this listener is attached to is selected, hands the stored proxy address model
 * to the main view's application window to be opened as a connection.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.model.ProxyAddressModel;

class ConnectionSelectionListener extends SelectionAdapter {
    final MainView view;
    final ProxyAddressModel connection;

    ConnectionSelectionListener(MainView view, ProxyAddressModel connection) {
        this.view = view;
        this.connection = connection;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.appWindow.openConnection(connection);
    }
}
