/*
 * Creates an index from two JSON fields, the index keys and the index options. The options field
 * starts as an empty document. On OK both fields are parsed into a QueryCallback, which is passed
 * to the controller to run on the collection's connection. Bad JSON in either field shows an error
 * and keeps the dialog open; otherwise the dialog closes once runQuery returns.
 */
package app.eldanex.gui;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.index.model.QueryCallback;
import t3.eldanex.mongodb.app.AppController;
import t3.utils.tree.CollectionNode;

/**
 * Asks for the keys and the options (name, unique, sparse, hidden, expireAfterSeconds,
 * partialFilterExpression, collation) of a new index and has the controller create it.
 */
class CreateIndexDialog extends Dialog {

	private final AppController controller;
	private final AppWindow appWindow;
	private final CollectionNode collection;
	private Text keys, options;

	CreateIndexDialog(final AppWindow appWindow, final AppController controller, final CollectionNode collection) {
		super(appWindow.getShell());
		this.appWindow = appWindow;
		this.controller = controller;
		this.collection = collection;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Create Index");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		keys = AddCollectionDialog.text(area, "Keys (JSON)");
		options = AddCollectionDialog.text(area, "Options (JSON)");
		// The options must still parse when none are wanted, so the field starts as an empty JSON
		// document.
		options.setText("{}");
		return area;
	}

	@Override
	protected void okPressed() {
		final QueryCallback index;
		try {
			// Both fields are parsed in one try block. A bad value in either shows a single error
			// and returns before runQuery, leaving the dialog open.
			index = new QueryCallback(Document.parse(keys.getText()), Document.parse(options.getText()));
		} catch (final RuntimeException ex) {
			MessageDialog.openError(getShell(), "Create Index", "Invalid JSON: " + ex.getMessage());
			return;
		}
		// Uses the connection of the collection's import job. Errors reach the last callback, are
		// cast to Throwable and shown by the window; the name callback returns null.
		controller.runQuery(collection.getImportJob().getConnection(), collection.getDatabaseName(), collection.getName(),
				index, true, null, name -> null, error -> appWindow.showError((Throwable) error));
		super.okPressed();
	}
}
