/*
 * Lets the user pick a database and collection on the connection of a SourceSelection, and hands a
 * new export source for them back to it. The dialog area fills a database combo from the
 * connection, and each database choice refills the collection combo. On OK a source of the
 * selection's kind is built from the two combo texts and passed to selection.select. Without a
 * connection or a chosen collection, the selection is left as it was and the dialog just closes.
 */
package t3.utils.export.exportsource;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.connman.Connection2;
import t3.utils.export.location.AggregateQuerySource;
import t3.utils.export.location.CollectionSource;
import t3.utils.export.location.ExportSource;
import t3.utils.export.location.FindQuerySource;
import t3.utils.export.ui.selection.SourceSelection;
import t3.utils.export.ui.selection.model.SourceSelectionType;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * Chooses another collection of the source's connection as the source of an export unit; for a
 * query source the choice is a query of the same kind, which keeps the old query.
 */
class SourceSelectionDialog extends Dialog {

	/**
	 * Gives the connection, the current database name and the source kind, and receives the result
	 * in okPressed.
	 */
	private final SourceSelection selection;
	private Combo databases;
	private Combo collections;

	SourceSelectionDialog(SourcePickerPanel panel, Shell shell, SourceSelection selection) {
		super(shell);
		this.selection = selection;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Change Export Source");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(LayoutBuilder.create().columns(2).build());
		Connection2 connection = selection.getConnection();
		new Label(area, SWT.NONE).setText("Database:");
		databases = new Combo(area, SWT.READ_ONLY);
		databases.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		new Label(area, SWT.NONE).setText("Collection:");
		collections = new Combo(area, SWT.READ_ONLY);
		collections.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		if (connection != null) {
			databases.setItems(connection.listDatabases().toArray(new String[0]));
			// indexOf yields -1 for a database that is not listed (a null name is searched as an
			// empty string), so Math.max falls back to the first database.
			databases.select(Math.max(0, databases.indexOf(selection.databaseName == null ? "" : selection.databaseName)));
			databases.addListener(SWT.Selection, e -> listCollections(connection));
			// A programmatic select fires no Selection event, so the collections of the
			// preselected database are listed here once; the listener handles later user choices.
			listCollections(connection);
		}
		return area;
	}

	private void listCollections(Connection2 connection) {
		List<String> names = connection.listCollections(databases.getText(), true);
		collections.setItems(names.toArray(new String[0]));
		// On an empty list select(0) does nothing, so the selection index stays -1 and okPressed
		// keeps the old source.
		collections.select(0);
	}

	@Override
	protected void okPressed() {
		Connection2 connection = selection.getConnection();
		if (connection != null && collections.getSelectionIndex() >= 0) {
			String database = databases.getText();
			String collection = collections.getText();
			ExportSource source;
			// The new source keeps the selection's kind but starts without a query: blank filter,
			// projection, sort and collation, skip and limit 0 and no hint; an aggregate source
			// gets an empty pipeline.
			if (selection.type == SourceSelectionType.FIND_QUERY) {
				source = new FindQuerySource(connection.getId(), database, collection, "", "", "", 0, 0, "", null);
			} else if (selection.type == SourceSelectionType.AGGREGATE_QUERY) {
				source = new AggregateQuerySource(connection.getId(), database, collection, List.of(), null);
			} else {
				source = new CollectionSource(connection.getId(), database, collection);
			}
			selection.select(connection, source);
		}
		// Runs in every case, so OK closes the dialog even when no source was built.
		super.okPressed();
	}
}
