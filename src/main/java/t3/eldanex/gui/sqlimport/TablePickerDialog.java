/*
 * Lets the user choose tables of the SQL connection. Two read-only combos select a database or
 * schema and a table type, and each change calls fill, which switches the connection to that
 * schema and lists matching tables from its metadata. shown keeps the SqlTable of each list row at
 * the same index, so okPressed can turn the selected indices into tables in chosen. choose opens
 * the dialog and returns chosen after OK.
 */
package t3.eldanex.gui.sqlimport;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.ErrorDialogs;
import t3.veltavio.jdbc.LicenseVisitor;
import t3.veltavio.jdbc.SqlTable;

/**
 * Lets the user choose tables of the SQL connection: those of a database (or schema) and of a
 * table type, listed from its metadata.
 */
class TablePickerDialog extends Dialog {

	/**
	 * Passed to findTables on each listing.
	 */
	private static final long LIST_TIMEOUT_MS = 30_000;

	private final LicenseVisitor database;
	private final boolean multiple;
	/**
	 * Index i here is row i of the list widget; fill clears and fills both together.
	 */
	private final java.util.List<SqlTable> shown = new ArrayList<>();
	/**
	 * Filled only in okPressed.
	 */
	private final java.util.List<SqlTable> chosen = new ArrayList<>();
	private Combo names;
	private Combo types;
	private List list;

	TablePickerDialog(final Shell shell, final LicenseVisitor database, final boolean multiple) {
		super(shell);
		// Makes the dialog resizable.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.database = database;
		this.multiple = multiple;
	}

	/** The tables the user chooses; empty when cancelled. */
	static java.util.List<SqlTable> choose(final Shell shell, final LicenseVisitor database, final boolean multiple) {
		final TablePickerDialog dialog = new TablePickerDialog(shell, database, multiple);
		// A cancelled dialog yields an empty, immutable list.
		return dialog.open() == Window.OK ? dialog.chosen : java.util.List.of();
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(multiple ? "Add Tables" : "Choose Table");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText("Database or schema:");
		names = new Combo(area, SWT.READ_ONLY);
		names.setItems(database.listNames().toArray(String[]::new));
		final String current = database.getConnectionInfo().getDatabase();
		// Picks the connection's current database if it is listed, else "public"; if neither is
		// listed, indexOf gives -1 and Math.max makes it the first item.
		names.select(Math.max(0, names.indexOf(names.indexOf(current) >= 0 ? current : "public")));
		new Label(area, SWT.NONE).setText("Table type:");
		types = new Combo(area, SWT.READ_ONLY);
		// Types are sorted, and "TABLE" is preselected when present, else the first type.
		types.setItems(database.getTableTypes().stream().sorted().toArray(String[]::new));
		types.select(Math.max(0, types.indexOf("TABLE")));
		// Several rows can be selected only when the dialog was opened for multiple tables.
		list = new List(area, SWT.BORDER | SWT.V_SCROLL | (multiple ? SWT.MULTI : SWT.SINGLE));
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.heightHint = 300;
		data.widthHint = 400;
		list.setLayoutData(data);
		names.addListener(SWT.Selection, e -> fill());
		types.addListener(SWT.Selection, e -> fill());
		// The first listing runs only after both combos exist, since fill reads both.
		fill();
		return area;
	}

	// Lists the tables of the chosen database or schema (made the connection's current one) and type.
	private void fill() {
		shown.clear();
		list.removeAll();
		final String name = names.getText();
		// A name that matches a catalog is treated as a catalog, and any other name as a schema.
		final boolean catalogs = database.getCatalogs().stream().anyMatch(c -> c.getName().equals(name));
		try {
			if (!name.isEmpty()) {
				// The connection's schema is switched even when the name is a catalog.
				database.setSchema(name);
			}
			// A catalog gives (name, null), a schema gives (null, name) and an empty name gives
			// (null, null); an empty type asks for every type.
			shown.addAll(database.findTables(catalogs ? name : null, catalogs || name.isEmpty() ? null : name,
					types.getText().isEmpty() ? null : new String[] { types.getText() }, LIST_TIMEOUT_MS));
		} catch (TimeoutException | RuntimeException e) {
			// After an error, shown stays empty because it was cleared first, so the list shows no
			// rows.
			ErrorDialogs.showError(getShell(), "Tables", "The tables could not be listed: " + e.getMessage());
		}
		shown.forEach(table -> list.add(table.getFullName()));
	}

	@Override
	protected void okPressed() {
		// Selection indices point into shown because the list was filled from it in order.
		for (final int index : list.getSelectionIndices()) {
			chosen.add(shown.get(index));
		}
		super.okPressed();
	}
}
