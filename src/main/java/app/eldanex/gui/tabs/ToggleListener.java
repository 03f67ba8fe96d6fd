/*
 * Flips the tab's toggled flag, applies it, then saves state, so the saved state is written only
 * after the view shows the new value.
 */
package app.eldanex.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleListener extends SelectionAdapter {
	final ToggleableTab tab;
	ToggleListener(ToggleableTab tab) {
		super();
		this.tab = tab;
	}
	@Override 
	public void widgetSelected(SelectionEvent se) {
		tab.toggled.set(!tab.toggled.get());
		tab.applyToggle();
		tab.saveState();
	}
}
