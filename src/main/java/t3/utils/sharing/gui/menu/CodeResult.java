package t3.utils.sharing.gui.menu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.model.ItemContext;

/**
 * The team sharing items of a save menu. Sharing needs a team folder; without one the item tells
 * so and is disabled.
 */
public final class CodeResult {

	private CodeResult() {
	}

	public static void addSharingItems(Menu menu, ItemContext item, String teamSharingInfo) {
		MenuItem share = new MenuItem(menu, SWT.PUSH);
		share.setText(teamSharingInfo == null ? "Share with team (no team folder)" : "Share with " + teamSharingInfo);
		// Enabled only with a team folder and an item that has a name. Otherwise the text still
		// names the folder, but the item is disabled.
		share.setEnabled(teamSharingInfo != null && item != null && item.name != null);
	}
}
