/*
 * Copies a collection, or through copyView a view, by starting a copy in the docs viewer and
 * following it through CopyListener callbacks. The collection dialog asks for the target database
 * and name and three choices: copy indexes, drop the target first, and overwrite documents that
 * share an _id. OK starts the copy with this dialog as the listener, opens the jobs dialog and
 * closes. Later callbacks are matched to the started copy by identity. A result sets the status
 * line and refreshes the target database.
 */
package app.eldanex.gui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.docsview.CopyListener;
import app.utils.docsview.DocQuery;
import t3.eldanex.mongodb.app.AppController;
import t3.utils.connman.Connection2;
import t3.utils.connman.ViewSource;
import t3.utils.export.ExportOptionType;
import t3.utils.tree.CollectionNode;

/**
 * Copies a collection (with its options, validator and, if asked, its indexes) to another
 * collection of the same connection; the target may be dropped first.
 */
class CopyCollectionDialog extends Dialog implements CopyListener {

	private final AppWindow appWindow;
	private final AppController controller;
	private final CollectionNode collection;
	private Text database, name;
	private Button indexes, drop, overwrite;
	/**
	 * Holds the copy started by okPressed and stays null until then. isActive compares by
	 * identity, so callbacks count only for this copy.
	 */
	private DocQuery run;
	/**
	 * Kept at OK time so onResult can refresh the target database after the dialog, and its text
	 * fields, are disposed.
	 */
	private String targetDatabase;

	CopyCollectionDialog(final AppWindow appWindow, final AppController controller, final CollectionNode collection) {
		super(appWindow.getShell());
		this.appWindow = appWindow;
		this.controller = controller;
		this.collection = collection;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Copy Collection");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		database = AddCollectionDialog.text(area, "Target Database");
		database.setText(collection.getDatabaseName());
		name = AddCollectionDialog.text(area, "Target Collection");
		// The default target is the same database with "_copy" appended, e.g. orders becomes
		// orders_copy.
		name.setText(collection.getName() + "_copy");
		indexes = check(area, "Copy indexes");
		indexes.setSelection(true);
		drop = check(area, "Drop the target collection first");
		overwrite = check(area, "Overwrite documents with the same _id");
		return area;
	}

	private static Button check(final Composite parent, final String label) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(label);
		// Spans both grid columns, so each checkbox takes a row of its own with no label cell.
		button.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return button;
	}

	@Override
	protected void okPressed() {
		final Connection2 connection = collection.getConnection();
		targetDatabase = database.getText().trim();
		// Source and target both use the collection's own connection. If overwrite is set,
		// documents with a clashing _id are replaced (OVERWRITE_EXISTING); otherwise
		// INSERT_WITH_NEW_ID_ON_CLASH is used.
		run = controller.getDocsViewer().copyCollection(connection, collection.getDatabaseName(), collection.getName(), this, connection,
				database.getText().trim(), name.getText().trim(),
				overwrite.getSelection() ? ExportOptionType.OVERWRITE_EXISTING : ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH,
				indexes.getSelection(), drop.getSelection(), false);
		// Shows the data-transfer jobs, so the copy's progress stays visible after this dialog
		// closes.
		JobsDialog.show(appWindow.getShell(), controller.getDataTransfer());
		super.okPressed();
	}

	@Override
	public boolean isActive(final DocQuery query) {
		return query == run;
	}

	@Override
	public void onError(final String title, final Throwable error) {
		appWindow.showError(error);
	}

	@Override
	public void onResult(final String title, final String message) {
		appWindow.setStatus(title + ": " + message);
		// The target database may differ from the source's, so the refresh uses the name captured
		// at OK.
		appWindow.refreshDatabase(collection.getConnection(), targetDatabase);
	}

	/** Asks for the name of a copy of the view and creates it in the view's database. */
	static void copyView(final AppWindow appWindow, final AppController controller, final CollectionNode view) {
		final InputDialog dialog = new InputDialog(appWindow.getShell(), "Copy View", "Name of the copy:", view.getName() + "_copy", null);
		// Cancel or closing the input dialog returns without copying.
		if (dialog.open() != Window.OK) {
			return;
		}
		// A one-element array lets the anonymous listener refer to the query that copyViews
		// returns. A callback that arrives before that return sees null and counts as inactive.
		final DocQuery[] run = { null };
		run[0] = controller.getDocsViewer().copyViews(new ViewSource(view.getConnection(), view.getDatabaseName(), view.getName()),
				new CopyListener() {
					@Override
					public boolean isActive(final DocQuery query) {
						return query == run[0];
					}

					@Override
					public void onError(final String title, final Throwable error) {
						appWindow.showError(error);
					}

					@Override
					public void onResult(final String title, final String message) {
						appWindow.setStatus(title + ": " + message);
						// The copy is made in the view's own database, so that database is
						// refreshed.
						appWindow.refreshDatabase(view.getConnection(), view.getDatabaseName());
					}
				}, view.getConnection(), view.getDatabaseName(), dialog.getValue());
	}
}
