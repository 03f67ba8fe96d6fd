/*
 * Each time the menu opens, asks the owning field editor panel to fill it, so the items follow the
 * panel's current state.
 */
package t3.eldanex.gui.sqlimport;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class ColumnMenuShownHandler extends MenuAdapter {

	final Menu menu;
	final FieldEditorPanel owner;

	ColumnMenuShownHandler(FieldEditorPanel owner, Menu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent e) {
		owner.populateMenu(menu);
	}

}
