/*
 * Code editor dialog for entering a custom SQL query to add as an import unit. On Add, the
 * controller first fetches the query's metadata; once that succeeds, the UI thread builds a data
 * item from the query, stores it, refreshes the viewer and state, and closes the dialog.
 */
package t3.eldanex.gui.sqlimport;

import java.util.Collections;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.layout.LayoutUtils;

class SqlQueryDialog extends t3.utils.docsview.editors.CodeEditorDialog {

	final DataController controller;

	SqlQueryDialog(DataController controller, Shell shell, String title, t3.utils.editor.SyntaxType syntaxType, boolean wordWrap, String initialText) {
		super(shell, title, syntaxType, wordWrap, initialText);
		this.controller = controller;
	}

	@Override
	protected void okPressed() {
		// Trimmed once, so the metadata fetch and the item creation get the same text.
		String sql = sqlText.getText().trim();
		// The dialog stays open while the fetch runs; a failed future is only logged, with no
		// message shown.
		app.utils.FutureCallbacks.addCallbackDirect(controller.buildFuture(Collections.emptyList(), Collections.singletonList(sql)), (Consumer<Void>) result -> {
			LayoutUtils.runOnUiThread(this.controller, () -> {
				try {
					t3.utils.importmodel.DataItem unit = controller.createItem(sql);
					this.controller.store.add(unit);
					this.controller.viewer.refresh();
					this.controller.refreshState();
					close();
				} catch (Exception e) {
					// An error while building or adding the item shows a dialog and keeps the
					// editor open for another try.
					ErrorDialogs.showError(this.getShell(), "Error while setting up import unit", e);
				}
			});
		}, (Consumer<Throwable>) e -> Logger.error(e));
	}

	@Override
	protected void createButtonsForButtonBar(Composite composite) {
		((GridLayout) composite.getLayout()).numColumns += 1;
		wordWrapButton = new Button(composite, SWT.CHECK);
		wordWrapButton.setText("Enable word wrap");
		wordWrapButton.addSelectionListener(new WordWrapListener(this));
		wordWrapButton.setSelection(sqlText.isWordWrapEnabled());
		addExtraControls(composite);
		addButton = createButton(composite, IDialogConstants.OK_ID, "Add", true);
		if (addDisabled) {
			addButton.setEnabled(false);
		}
		createButton(composite, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	public String getDialogName() {
		return "CustomSqlQueryDialog";
	}

}
