/*
 * Builds a two-combo chooser on the connection that the preselected collection's id finds: picking
 * a database refills the collection list and restores the preselected collection name. OK replaces
 * the selection with the combos' database and collection under the same connection id, and a blank
 * collection keeps the dialog open. The collection combo's style is fixed when the dialog area is
 * built, so setEditable must be called before open.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import t3.utils.connman.Connection2;

/**
 * Chooses a collection of the given collection's connection, that collection first: as a masking
 * source a collection or a view, as a target a collection. When editable, a collection that does
 * not exist yet may be named.
 */
public class CollectionSelectionDialog extends Dialog {

	private final CollectionRole role;
	private TargetCollection selected;
	/**
	 * Read only in createDialogArea, so changing it after the dialog has opened has no effect.
	 */
	private boolean editable = true;
	private Combo databaseCombo;
	private Combo collectionCombo;

	public CollectionSelectionDialog(Shell shell, CollectionRole role, TargetCollection collection) {
		super(shell);
		this.role = role;
		this.selected = collection;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public TargetCollection getSelectedCollection() {
		return selected;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(role == CollectionRole.SOURCE ? "Choose Source Collection" : "Choose Target Collection");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		// The preselected collection must be non-null before open, since its connection id is the
		// only way the connection is found.
		Connection2 connection = AppWindow.getInstance().getController().findConnection(selected.getConnectionId());
		new Label(area, SWT.NONE).setText("Database:");
		databaseCombo = new Combo(area, SWT.READ_ONLY);
		databaseCombo.setLayoutData(new GridData(300, SWT.DEFAULT));
		new Label(area, SWT.NONE).setText("Collection:");
		collectionCombo = new Combo(area, editable ? SWT.DROP_DOWN : SWT.READ_ONLY);
		collectionCombo.setLayoutData(new GridData(300, SWT.DEFAULT));
		// Registered before the combos are filled, so the manual notify below can fill the
		// collection list for the preset database.
		databaseCombo.addListener(SWT.Selection, e -> {
			// The flag passed to listCollections is true only for the SOURCE role.
			collectionCombo.setItems(connection.listCollections(databaseCombo.getText(), role == CollectionRole.SOURCE).toArray(String[]::new));
			collectionCombo.setText(selected.getCollectionName());
		});
		databaseCombo.setItems(connection.getDatabaseNames().toArray(String[]::new));
		// On a read-only SWT combo, setText takes effect only when the text matches one of its
		// items.
		databaseCombo.setText(selected.getDatabaseName());
		// Fires the selection listener once, so the collection combo is filled without the user
		// touching the database combo.
		databaseCombo.notifyListeners(SWT.Selection, null);
		return area;
	}

	@Override
	protected void okPressed() {
		// Returning without super.okPressed keeps the dialog open and leaves the selection
		// unchanged.
		if (collectionCombo.getText().isEmpty()) {
			return;
		}
		// Only the database and collection can change here; the connection id always comes from
		// the preselected collection.
		selected = TargetCollection.of(selected.getConnectionId(), databaseCombo.getText(), collectionCombo.getText());
		super.okPressed();
	}
}
