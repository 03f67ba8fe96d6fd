package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionManager;

/**
 * The drop-down menu of a toolbar button that lists the recent connections; choosing one opens it.
 */
class ToolbarMenu {

	private final ToolItem item;
	private final Menu menu;

	ToolbarMenu(final ToolItem item) {
		this.item = item;
		// The pop-up belongs to the shell, not the button, so the button's dispose listener
		// disposes it.
		this.menu = new Menu(item.getParent().getShell(), SWT.POP_UP);
		item.addDisposeListener(e -> menu.dispose());
	}

	/**
	 * Fills the menu with the recent connections and shows it under the button.
	 */
	void show() {
		// The previous showing's items go first, so every showing lists the recent connections as
		// they are now.
		for (final MenuItem old : menu.getItems()) {
			old.dispose();
		}
		for (final ConnectionId connection : ConnectionManager.getInstance().getRecentConnections()) {
			final MenuItem mi = new MenuItem(menu, SWT.PUSH);
			mi.setText(connection.getName());
			mi.addSelectionListener(new RecentConnectionListener(this, connection));
		}
		// The placeholder is disabled so it can't be chosen.
		if (menu.getItemCount() == 0) {
			final MenuItem none = new MenuItem(menu, SWT.PUSH);
			none.setText("No recent connections");
			none.setEnabled(false);
		}
		final Rectangle bounds = item.getBounds();
		// The button's bottom-left corner in screen coordinates, which is what setLocation takes.
		final Point location = item.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
		menu.setLocation(location);
		menu.setVisible(true);
	}

	Menu getMenu() {
		return menu;
	}
}
