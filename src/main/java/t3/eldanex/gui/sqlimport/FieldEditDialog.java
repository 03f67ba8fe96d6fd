/*
 * Shows a field editor panel in a dialog and keeps the panel's latest state, which a state
 * listener updates. On OK the state is read again and validated; an invalid state shows a warning
 * and keeps the dialog open. After that, the getters expose the source, table and fields of the
 * accepted state.
 */
package t3.eldanex.gui.sqlimport;

import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.DocsEditor;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.layout.GridDataBuilder;

class FieldEditDialog extends DocsEditor {

	private final FieldEditOptions options;
	private EditState currentState;
	private FieldEditorPanel panel;

	public FieldEditDialog(Shell shell, FieldEditOptions options) {
		super(shell);
		this.options = options;
	}

	@Override
	protected void refreshLayout() {
		// Pushes the same options back into the panel before relayout; the dialog area must
		// already exist, since panel is set only there.
		panel.setOptions(options);
		getShell().layout(true, false);
	}

	@Override
	public Control createDialogArea(Composite composite) {
		Composite area = (Composite) super.createDialogArea(composite);
		panel = new FieldEditorPanel(area, 0, options, null);
		panel.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		panel.setStateListener((Consumer<EditState>) state -> {
			currentState = state;
		});
		currentState = panel.getState();
		return area;
	}

	@Override
	protected void okPressed() {
		// Read now: the content list tells no change, so its choice is in no earlier state.
		currentState = panel.getState();
		if (!currentState.isValid()) {
			Pair pair = currentState.getErrorMessage();
			ErrorDialogs.showWarning(getShell(), (String) pair.getFirst(), (String) pair.getSecond());
			return;
		}
		super.okPressed();
	}

	/**
	 * Usable only after the dialog area is created; until then currentState is null.
	 */
	public t3.utils.importmodel.NodeValue getSelectedSource() {
		return currentState.getSource();
	}

	public t3.veltavio.CodeResult getSelectedTable() {
		return currentState.getTable();
	}

	public List getSelectedFields() {
		return currentState.getFields();
	}

}
