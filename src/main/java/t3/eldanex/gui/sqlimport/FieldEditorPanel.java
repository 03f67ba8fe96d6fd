/*
 * Lets the user pick the joined table, its join conditions and the array's name and content.
 * Choosing a table reads its columns through the schema source, replaces the conditions with one
 * guessed join, and names the array after the table if no name was given. The conditions change
 * only through the context menu; every menu action and name change goes through notifyState, which
 * redraws the conditions, rebuilds the menu and hands the listener a fresh EditState from
 * getState. getState also writes the array's name and content type back into the shared options.
 */
package t3.eldanex.gui.sqlimport;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.Consumers;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.importmodel.TableValue;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.query.JoinCondition;
import t3.utils.query.TableDataset;
import t3.veltavio.CodeResult;

/**
 * The editor of an array field: the table whose rows make the array, the conditions that join
 * them to the rows of the dataset above (changed in the conditions' context menu), the array's
 * name and what its elements hold.
 */
class FieldEditorPanel extends Composite {

	/**
	 * Can be replaced by setOptions; getState writes the name and content type into it.
	 */
	private FieldEditOptions options;
	private final TableViewer conditions;
	private final Menu menu;
	private final ArrayFieldComposite array;
	/**
	 * The viewer's input, so changes show only after conditions.refresh().
	 */
	private final List<JoinCondition> joins = new ArrayList<>();
	private CodeResult table;
	/**
	 * Empty until a table's columns are read, and after a failed read.
	 */
	private List<String> tableColumns = List.of();
	/**
	 * Does nothing until setStateListener is called.
	 */
	private Consumer<EditState> stateListener = Consumers.noOp();

	FieldEditorPanel(final Composite parent, final int style, final FieldEditOptions options, final CodeResult initialTable) {
		super(parent, style);
		this.options = options;
		setLayout(LayoutBuilder.create().columns(2).build());
		new Label(this, SWT.NONE).setText("Joined table:");
		final TableSelectorComposite tables = new TableSelectorComposite(this, options.tables, initialTable, options.tablePicker);
		tables.setLayoutData(GridDataBuilder.create().grab(true, false).align(SWT.FILL, SWT.CENTER).build());
		// Each choice resets the conditions to a new guess.
		tables.setSelectionListener(choice -> setTable((CodeResult) choice));
		final Label joinLabel = new Label(this, SWT.NONE);
		joinLabel.setText("Join on (right-click to change):");
		joinLabel.setLayoutData(GridDataBuilder.create().span(2, 1).build());
		conditions = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		conditions.getTable().setHeaderVisible(true);
		conditions.getTable().setLayoutData(GridDataBuilder.create().grab(true, true).align(SWT.FILL, SWT.FILL).span(2, 1).hint(420, 90).build());
		conditions.setContentProvider(ArrayContentProvider.getInstance());
		column("Column of " + options.parentName, 180, label(JoinCondition::getLeftColumn));
		column("", 30, new ComparisonColumnLabelProvider(this));
		column("Column of the joined table", 180, label(JoinCondition::getRightColumn));
		conditions.setInput(joins);
		menu = new Menu(conditions.getTable());
		menu.addMenuListener(new ColumnMenuShownHandler(this, menu));
		conditions.getTable().setMenu(menu);
		array = new ArrayFieldComposite(this, SWT.NONE, new FieldNameContext("", options.existingNames));
		// Each name change revalidates the editor and reports the new state.
		array.getArrayFieldEditor().setChangeListener(name -> notifyState());
		if (initialTable != null) {
			// A given initial table is set up like a chosen one; the listener is still the no-op
			// at this point.
			setTable(initialTable);
		}
	}

	private static ColumnLabelProvider label(final Function<JoinCondition, String> text) {
		return new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				return text.apply((JoinCondition) element);
			}
		};
	}

	private void column(final String title, final int width, final CellLabelProvider labels) {
		final TableViewerColumn column = new TableViewerColumn(conditions, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(labels);
	}

	void setOptions(final FieldEditOptions options) {
		this.options = options;
	}

	void setStateListener(final Consumer<EditState> stateListener) {
		this.stateListener = stateListener;
	}

	EditState getState() {
		options.name = array.getArrayFieldName();
		options.contentType = array.getContentType();
		// The first missing piece wins, checked in this order; for example, a table with no
		// condition gives No Join even when the name is also invalid.
		final Pair<String, String> error = table == null ? Pair.create("No Table", "Choose the table whose rows make the array.")
				: joins.isEmpty() ? Pair.create("No Join", "Give the columns that join the rows of " + table.getTable() + " to " + options.parentName + ".")
				: !array.getArrayFieldEditor().isValid() ? Pair.create("Field Name", "Give the array a valid field name that no other field has.")
				: null;
		// The conditions are copied so later edits do not change a state already handed out.
		return new EditState(error, table == null ? null : new TableValue(table), table, new ArrayList<>(joins));
	}

	// The joined table, with its columns and a first guess at the join: the table's column named
	// after the dataset above and its key (e.g. customer_id), or the key's own name.
	private void setTable(final CodeResult table) {
		this.table = table;
		try {
			tableColumns = options.schemaSource.columns(new TableDataset(table.getTable(), table)).stream().map(t3.veltavio.value.CodeResult::getName).toList();
		} catch (RuntimeException e) {
			// The table stays set with no columns, so no join is guessed and the state reports No
			// Join.
			tableColumns = List.of();
			ErrorDialogs.showError(getShell(), "Joined Table", "The columns of " + table.getFullName() + " could not be read: " + e.getMessage());
		}
		joins.clear();
		if (!tableColumns.isEmpty() && !options.parentColumns.isEmpty()) {
			// The key is the dataset's id column if it has one, else its first column.
			final String key = options.parentColumns.contains("id") ? "id" : options.parentColumns.get(0);
			// Only one final s is dropped, so customers becomes customer.
			final String singular = options.parentName.replaceAll("s$", "");
			// For example, with dataset customers, columns id and name, and table columns order_id
			// and customer_id: singular is customer, the candidates are customer_id, customers_id
			// and id, and the join is id = customer_id. If no candidate is present, the table's
			// first column is used.
			final String column = List.of(singular + "_" + key, options.parentName + "_" + key, key).stream().filter(tableColumns::contains)
					.findFirst().orElse(tableColumns.get(0));
			joins.add(new JoinCondition(key, column));
		}
		// A name already given is kept when the table changes.
		if (array.getArrayFieldName().isEmpty()) {
			array.setArrayFieldName(table.getTable());
		}
		notifyState();
	}

	/** The conditions' menu: add or remove a condition, or change a column of the selected one. */
	void populateMenu(final Menu menu) {
		// The old items go first, as the menu is rebuilt after each change.
		for (final MenuItem old : menu.getItems()) {
			old.dispose();
		}
		final JoinCondition selected = (JoinCondition) conditions.getStructuredSelection().getFirstElement();
		if (table != null && !tableColumns.isEmpty() && !options.parentColumns.isEmpty()) {
			// A new condition joins the first column of each side; the submenus then change it.
			item(menu, "Add Condition", () -> joins.add(new JoinCondition(options.parentColumns.get(0), tableColumns.get(0))));
		}
		if (selected != null) {
			// The submenus act on the condition that was selected when the menu was filled.
			columns(menu, "Column of " + options.parentName, options.parentColumns, selected, JoinCondition::setLeftColumn);
			columns(menu, "Column of " + (table == null ? "the joined table" : table.getTable()), tableColumns, selected, JoinCondition::setRightColumn);
			item(menu, "Remove Condition", () -> joins.remove(selected));
		}
	}

	private void columns(final Menu menu, final String text, final List<String> names, final JoinCondition condition,
			final BiConsumer<JoinCondition, String> setter) {
		final MenuItem cascade = new MenuItem(menu, SWT.CASCADE);
		cascade.setText(text);
		final Menu columns = new Menu(cascade);
		cascade.setMenu(columns);
		names.forEach(name -> item(columns, name, () -> setter.accept(condition, name)));
	}

	private void item(final Menu menu, final String text, final Runnable action) {
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, e -> {
			// Each action is followed by notifyState, so the table, the menu and the listener
			// follow every change.
			action.run();
			notifyState();
		});
	}

	// The menu is filled now too: an empty menu does not open, so it would never be filled on opening.
	private void notifyState() {
		// The redraw comes first, then the menu, which reads the current selection, then the
		// listener.
		conditions.refresh();
		populateMenu(menu);
		stateListener.accept(getState());
	}
}
