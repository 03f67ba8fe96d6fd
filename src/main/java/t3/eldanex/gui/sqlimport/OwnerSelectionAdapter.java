/*
 * Forwards every selection event from its widget to the owner view's handleSelection, ignoring the
 * event's details.
 */
package t3.eldanex.gui.sqlimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerSelectionAdapter extends SelectionAdapter {

	final OwnerView owner;

	OwnerSelectionAdapter(OwnerView owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.handleSelection();
	}

}
