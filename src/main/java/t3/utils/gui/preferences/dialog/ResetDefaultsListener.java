/*
 * Resets every panel in the category tree when the button is pressed. It uses a work list instead
 * of recursion, so any depth of nesting is handled.
 */
package t3.utils.gui.preferences.dialog;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.preferences.categories.CategoryNode;

/** "Reset all to default": every panel shows its defaults, which OK saves. */
class ResetDefaultsListener extends SelectionAdapter {

	private final PreferencesDialog dialog;

	ResetDefaultsListener(final PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		final Deque<CategoryNode> nodes = new ArrayDeque<>(dialog.elementTree.getCategories());
		while (!nodes.isEmpty()) {
			// pop takes from the front and addAll appends children at the back, so the panels are
			// reset level by level, each node once.
			final CategoryNode node = nodes.pop();
			node.getPanel().resetToDefaults();
			nodes.addAll(node.getChildren());
		}
	}
}
