/*
 * Builds one bold label across the top of the dialog and rewrites its text whenever a category
 * node is shown, from that node's chain of parents.
 */
package t3.utils.gui.preferences.dialog;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.preferences.categories.CategoryNode;
import t3.utils.layout.GridDataBuilder;

/**
 * The title above the shown panel: the path of its category, e.g. "Advanced settings › Network".
 */
class ElementHeader {

	private final Label title;

	ElementHeader(final PreferencesDialog dialog, final Composite parent) {
		title = new Label(parent, SWT.NONE);
		title.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		title.setLayoutData(GridDataBuilder.create().grab(true, false).build());
	}

	void setElement(final CategoryNode node) {
		String path = node.getDisplayString();
		// Walks up to the root and prepends each parent's display string with a › separator. Nodes
		// "A", then "B" under it, then "C" under that give "A › B › C". A root node shows only its
		// own string.
		for (CategoryNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
			path = parent.getDisplayString() + " \u203a " + path;
		}
		title.setText(path);
		// The path length changes with each node, so the label asks its parent to lay it out again
		// instead of keeping its old width.
		title.requestLayout();
	}
}
