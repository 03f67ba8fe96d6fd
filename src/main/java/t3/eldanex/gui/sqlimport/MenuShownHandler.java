/*
 * Each time the menu opens, has the owning document finalizer prepare its items, so they reflect
 * the state at that moment.
 */
package t3.eldanex.gui.sqlimport;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownHandler extends MenuAdapter {

	final Menu menu;
	final DocumentFinalizer owner;

	MenuShownHandler(DocumentFinalizer owner, Menu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent e) {
		owner.prepareMenu(menu);
	}

}
