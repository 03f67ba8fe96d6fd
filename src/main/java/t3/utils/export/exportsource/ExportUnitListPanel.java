/*
 * Shows one check table row per unit, in list order, so row i always stands for units.get(i).
 * Selecting a row calls onActivate with its unit. A double click checks that row, activates it and
 * then runs onEdit. getCheckedUnits reads the check marks back into units.
 */
package t3.utils.export.exportsource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.export.units.ExportUnit;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * The export units of a wizard, one a row, checked when they are exported. Selecting a row makes
 * its unit the one the settings page edits; a double click goes on to the settings.
 */
public class ExportUnitListPanel extends Composite {

	/**
	 * Shared with the caller. Its size must not change after construction, since the rows are made
	 * only once.
	 */
	private final List<ExportUnit> units;
	private final Table table;
	private final Consumer<ExportUnit> onActivate;
	private final Runnable onEdit;

	public ExportUnitListPanel(Composite parent, List<ExportUnit> units, List<ExportUnit> checked, Consumer<ExportUnit> onActivate, Runnable onEdit) {
		super(parent, SWT.NONE);
		this.units = units;
		this.onActivate = onActivate;
		this.onEdit = onEdit;
		setLayout(LayoutBuilder.create().margins(0, 0).build());
		new Label(this, SWT.NONE).setText("Export units (check those to export; double-click one to edit it):");
		table = new Table(this, SWT.CHECK | SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		table.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
		for (ExportUnit unit : units) {
			// Rows start checked when the given list contains their unit by equals.
			new TableItem(table, SWT.NONE).setChecked(checked.contains(unit));
		}
		// Row texts are set here, after all rows exist, through the same method that later
		// refreshes them.
		refresh();
		table.addSelectionListener(new ActivateSourceAdapter(this));
		table.addMouseListener(new DoubleClickEditAdapter(this));
	}

	/** Shows the units' texts again. */
	public void refresh() {
		for (int i = 0; i < units.size(); i++) {
			// Uses each unit's toString, so a renamed or retargeted unit shows its new text after
			// a refresh.
			table.getItem(i).setText(units.get(i).toString());
		}
	}

	public List<ExportUnit> getCheckedUnits() {
		List<ExportUnit> checked = new ArrayList<>();
		for (int i = 0; i < units.size(); i++) {
			if (table.getItem(i).getChecked()) {
				checked.add(units.get(i));
			}
		}
		return checked;
	}

	void activateSelected() {
		// getSelectionIndex is -1 when no row is selected, so nothing is activated then.
		if (table.getSelectionIndex() >= 0) {
			onActivate.accept(units.get(table.getSelectionIndex()));
		}
	}

	void editSelected() {
		if (table.getSelectionIndex() >= 0) {
			// Editing a unit checks it, so it is exported without a further click.
			table.getItem(table.getSelectionIndex()).setChecked(true);
			activateSelected();
			onEdit.run();
		}
	}
}
