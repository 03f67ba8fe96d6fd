/*
 * Shows the profile and licence page on mouse release, without going through the category tree.
 */
package t3.utils.gui.preferences.dialog;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/** A click on the profile card shows the profile and licence page. */
class UserProfileListener extends MouseAdapter {

	private final PreferencesDialog dialog;

	UserProfileListener(final PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseUp(final MouseEvent e) {
		// Clears the tree selection so that no category stays highlighted while a page outside the
		// tree is shown.
		dialog.treeViewer.setSelection(StructuredSelection.EMPTY);
		dialog.editorHeader.setElement(dialog.profileAndLicenseElement);
		dialog.editorStack.topControl = dialog.profileAndLicenseElement.getPanel().getControl();
		// The new top control of the stack only appears once the area is laid out again; without
		// this call the old page stays visible.
		dialog.editorArea.layout();
	}
}
