/*
 * Runs the first action in a fixed list that the owner's action registry maps to a runnable, each
 * time the widget is selected; later matches in the list are skipped.
 */
package t3.eldanex.gui.sqlimport;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionDispatchAdapter extends SelectionAdapter {

	final OwnerView owner;
	final List actions;

	ActionDispatchAdapter(OwnerView owner, List list) {
		this.owner = owner;
		actions = list;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Map map = owner.actionRegistry.getActions();
		for (FieldAction action : (List<FieldAction>) actions) {
			if (map.containsKey(action)) {
				((Runnable) map.get(action)).run();
				break;
			}
		}
	}

}
