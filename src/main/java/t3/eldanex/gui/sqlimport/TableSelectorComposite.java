/*
 * Combo box for picking a table from a list that always ends with an entry for adding another; an
 * empty list shows a placeholder before it. Picking the add entry calls the supplied function with
 * the shell to get a table, adds the table if it is new, selects it and notifies the listener.
 */
package t3.eldanex.gui.sqlimport;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.utils.Consumers;
import t3.utils.gui.EnumComboBox;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

class TableSelectorComposite extends Composite {

	private final EnumComboBox tableViewer;
	private Consumer selectionListener = Consumers.noOp();
	private List selectedTables = new ArrayList();

	TableSelectorComposite(Composite parent, List items, t3.veltavio.CodeResult table, Function function) {
		this(parent, function);
		setItems(items, table);
	}

	TableSelectorComposite(Composite parent, Function function) {
		super(parent, SWT.NONE);
		setLayout(LayoutBuilder.create().build());

		tableViewer = new EnumComboBox(this, (Function<TableChoice, String>) TableChoice::getLabel);
		tableViewer.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).build());
		tableViewer.setSelectionFilter((Predicate<TableChoice>) choice -> {
			// Returning false keeps the add entry from becoming the selection; a null result from
			// the function leaves the list unchanged.
			if (choice.addItem) {
				t3.veltavio.CodeResult table = (t3.veltavio.CodeResult) function.apply(getShell());
				if (table != null) {
					// Copied first, so a list that a caller passed in is never modified.
					selectedTables = new ArrayList(selectedTables);
					if (!selectedTables.contains(table)) {
						selectedTables.add(table);
					}
					setItems(selectedTables, table);
					selectionListener.accept(table);
				}
				return false;
			} else {
				return true;
			}
		});
		tableViewer.setSelectionHandler((Consumer<TableChoice>) choice -> selectionListener.accept(choice.table));
	}

	private void setItems(List items, t3.veltavio.CodeResult table) {
		selectedTables = items;
		List list1 = buildItems(items);
		tableViewer.setItemsAndSelect(list1, TableChoice.of(table));
	}

	private List buildItems(List items) {
		List list1 = new ArrayList();
		// For example, tables A and B give [A, B, add], and no tables give [placeholder, add].
		items.stream().map(TableChoice::of).forEach(list1::add);
		if (list1.isEmpty()) {
			list1.add(TableChoice.placeholder());
		}
		list1.add(TableChoice.createAddItem());
		return list1;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the combo is enabled or disabled; the composite itself keeps its own state.
		tableViewer.setEnabled(enabled);
	}

	public void selectTable(t3.veltavio.CodeResult table) {
		tableViewer.setSelection(TableChoice.of(table));
	}

	public void setSelectionListener(Consumer selectionListener) {
		this.selectionListener = selectionListener;
	}

}
