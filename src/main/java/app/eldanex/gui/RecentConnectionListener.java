/*
 * Selection listener for a recent-connection entry in the toolbar drop-down. It first logs the
 * usage event, then asks the app window's connection manager to open the stored connection id,
 * tagged as a recent-connection operation.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RecentConnectionListener extends SelectionAdapter {

    final ToolbarMenu toolbar;
    final t3.utils.connman.ConnectionId connection;

    RecentConnectionListener(ToolbarMenu toolbar, t3.utils.connman.ConnectionId connection) {
        super();

        this.toolbar = toolbar;
        this.connection = connection;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        t3.utils.usage.UsageTracker.INSTANCE.logOpenedConnectionFromToolbarDropDown();
        AppWindow.getInstance().getConnectionManager().openConnection(connection, true, t3.utils.connman.ConnectionOperation.RECENT_CONNECTION);
    }
}
