/*
 * Handles the remove drop-down in a ConnectionListComposite toolbar. The arrow opens a menu under
 * the button, and a plain press removes the connections selected in the viewer from the
 * application's connection list and then refreshes the owner.
 */
package t3.utils.gui;

import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

import app.eldanex.gui.AppWindow;
import t3.utils.connman.Connection2;
import t3.utils.tree.ConnectionTreeItems;

class ToolBarSelectionListener extends SelectionAdapter {
    final ToolBar toolBar;
    final Menu menu;
    final ConnectionListComposite owner;

    ToolBarSelectionListener(final ConnectionListComposite owner, final ToolBar toolBar, final Menu menu) {
        this.owner = owner;
        this.toolBar = toolBar;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Arrow part of the drop-down item opens the menu, the button itself removes the selected connections
        if (e.detail == SWT.ARROW && this.owner.button.getEnabled()) {
            // Bounds are in toolbar coordinates, so the bottom-left corner is converted to display
            // coordinates; for example, x 40, y 2 and height 24 give the toolbar point 40,26.
            final Rectangle r = this.owner.button.getBounds();
            final Point point = new Point(r.x, r.y + r.height);
            final Point ds = this.toolBar.toDisplay(point);
            this.menu.setLocation(ds.x, ds.y);
            this.menu.setVisible(true);
        } else {
            // Selected tree items are mapped to connections and gathered in a set, so several
            // items that map to one connection cause only one remove call.
            for (final Connection2 connection : (Set<Connection2>) this.owner.viewer.getStructuredSelection().toList().stream().map(ConnectionTreeItems::toConnection).collect(Collectors.toSet())) {
                AppWindow.getInstance().getConnections().remove(connection);
            }
            // The refresh runs once after all removals, not once per connection.
            this.owner.refresh(true, null);
        }
    }
}
