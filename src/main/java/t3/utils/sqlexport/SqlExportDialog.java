/*
 * Lets the user shape an SQL export before it runs: the table name, the sub-document option and
 * the drop option. Any change to the name or the sub-document option rebuilds the ExportTable tree
 * from the schema and shows it in a tree of tables and columns. The SQL type column is editable,
 * and each typed type is written into the column's spec. Because a rebuild makes new column
 * objects, rebuild first saves each column's typed type in the typed map, keyed by its table's
 * array path and its alias, and then restores it onto the new tree. The caller reads the final
 * tree and the drop flag through getTable and isDropExisting.
 */
package t3.utils.sqlexport;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.veltavio.tosql.NamedSqlTypeSpec;
import t3.utils.sqlexport.schema.FieldNode;
import t3.veltavio.connection.SqlConnectionInfo;
import t3.veltavio.schema.ExportOptions;

/**
 * The SQL tables a collection is exported into: the table's name, whether the fields of embedded
 * documents become columns, whether tables that exist are dropped first, and each table's columns
 * with the field they take and their SQL type (a column's own SQL type can be typed in).
 */
class SqlExportDialog extends Dialog {

	private final SqlConnectionInfo target;
	private final FieldNode schema;
	/**
	 * Its sub-document setting starts the checkbox's state and is changed only by that checkbox.
	 */
	private final ExportOptions options = new ExportOptions();
	private String name;
	private ExportTable table;
	private boolean dropExisting;
	private TreeViewer tables;
	/** The SQL types typed in, by the array of the column's table and the column's name. */
	private final Map<String, String> typed = new HashMap<>();

	SqlExportDialog(final Shell shell, final SqlConnectionInfo target, final String name, final FieldNode schema) {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.target = target;
		this.name = name;
		this.schema = schema;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("SQL Export");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		final Label into = new Label(area, SWT.NONE);
		into.setText("Into " + target.describe(true) + ":");
		into.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(area, SWT.NONE).setText("Table:");
		final Text tableName = new Text(area, SWT.BORDER);
		tableName.setText(name);
		tableName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Each keystroke rebuilds the whole tree under the trimmed name, and an empty name
		// disables OK.
		tableName.addListener(SWT.Modify, e -> {
			name = tableName.getText().trim();
			rebuild();
		});
		final Button subDocuments = check(area, "Put the fields of embedded documents into columns", options.isAllowSubDocuments());
		subDocuments.addListener(SWT.Selection, e -> {
			options.setAllowSubDocuments(subDocuments.getSelection());
			rebuild();
		});
		final Button drop = check(area, "Drop the tables that exist", false);
		// Only the flag changes here, since dropping has no effect on the tables' shape.
		drop.addListener(SWT.Selection, e -> dropExisting = drop.getSelection());
		tables = new TreeViewer(area, SWT.BORDER | SWT.FULL_SELECTION);
		tables.getTree().setHeaderVisible(true);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.heightHint = 300;
		tables.getTree().setLayoutData(data);
		// The input is a one-element array holding the root table. A table's children are its
		// columns, identity columns first, followed by its child tables. Columns have no children.
		tables.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(final Object input) {
				return (Object[]) input;
			}

			@Override
			public Object[] getChildren(final Object element) {
				if (!(element instanceof ExportTable t)) {
					return new Object[0];
				}
				final java.util.List<Object> children = new java.util.ArrayList<>(t.getColumns());
				children.addAll(t.getChildren());
				return children.toArray();
			}

			@Override
			public Object getParent(final Object element) {
				return null;
			}

			@Override
			public boolean hasChildren(final Object element) {
				return element instanceof ExportTable;
			}
		});
		// Rows are either ExportTable or NamedSqlTypeSpec, so each label function handles only
		// those two cases.
		column("Table / column", 260, e -> e instanceof ExportTable t ? t.getName() : ((NamedSqlTypeSpec) e).getAlias());
		column("Field", 200, e -> e instanceof ExportTable t ? (t.field == null ? "(documents)" : t.field + " (elements)") : ((NamedSqlTypeSpec) e).getLabel());
		// A custom type string replaces the SqlType name once one is set; an empty string falls
		// back to the name.
		final TreeViewerColumn type = column("SQL type", 180, e -> e instanceof NamedSqlTypeSpec c
				? c.getSpec().hasCustomString() ? c.getSpec().getCustomString() : c.getSpec().getSqlType().name() : "");
		type.setEditingSupport(new EditingSupport(tables) {
			private CellEditor editor;

			@Override
			protected CellEditor getCellEditor(final Object element) {
				// one editor for all edits: a cell editor is not disposed when an edit ends
				if (editor == null) {
					editor = new TextCellEditor(tables.getTree());
				}
				return editor;
			}

			@Override
			protected boolean canEdit(final Object element) {
				return element instanceof NamedSqlTypeSpec;
			}

			@Override
			protected Object getValue(final Object element) {
				// An untouched column gives the empty string set by rebuild, so the editor opens
				// blank.
				return ((NamedSqlTypeSpec) element).getSpec().getCustomString();
			}

			@Override
			protected void setValue(final Object element, final Object value) {
				((NamedSqlTypeSpec) element).getSpec().setCustomString(value.toString().trim());
				// Refreshes the row so the SQL type column shows the new string at once.
				tables.update(element, null);
			}
		});
		// This first build runs before the button bar exists, which is why rebuild checks
		// getButton(OK) for null.
		rebuild();
		return area;
	}

	private static Button check(final Composite parent, final String text, final boolean selected) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setSelection(selected);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return button;
	}

	private TreeViewerColumn column(final String title, final int width, final java.util.function.Function<Object, String> text) {
		final TreeViewerColumn column = new TreeViewerColumn(tables, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				return text.apply(element);
			}
		});
		return column;
	}

	// The tables again, each column keeping the SQL type typed in for it (also after it was left out for a while).
	private void rebuild() {
		// Saves the types before the old tree is dropped. The documents' table has a null field,
		// which becomes the text "null" in the key, and a child table for array tags with the
		// column value is keyed "tags value". An entry stays in the map even while its column is
		// absent, so it comes back when the column reappears.
		if (table != null) {
			table.all().forEach(t -> t.getColumns().forEach(c -> typed.put(t.field + " " + c.getAlias(), c.getSpec().getCustomString())));
		}
		table = ExportTable.of(name, schema, options);
		// a child table's first columns share their parent's type objects; the parent, set first, decides them
		final Set<Object> done = Collections.newSetFromMap(new IdentityHashMap<>());
		// all() lists parents first, so a spec shared by a parent column and its child's identity
		// column takes the parent's saved entry, and the child's own entry is skipped.
		table.all().forEach(t -> t.getColumns().forEach(c -> {
			if (done.add(c.getSpec())) {
				c.getSpec().setCustomString(typed.getOrDefault(t.field + " " + c.getAlias(), ""));
			}
		}));
		tables.setInput(new Object[] { table });
		tables.expandAll();
		if (getButton(OK) != null) {
			// An empty name disables OK.
			getButton(OK).setEnabled(!name.isEmpty());
		}
	}

	ExportTable getTable() {
		return table;
	}

	boolean isDropExisting() {
		return dropExisting;
	}
}
