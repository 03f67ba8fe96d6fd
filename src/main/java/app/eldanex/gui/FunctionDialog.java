package app.eldanex.gui;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.Connection2;
import t3.utils.storedfunction.FunctionStore;
import t3.utils.tree.FunctionItem;
import t3.utils.tree.node.FunctionsNode;

/**
 * Adds a stored function to a database or edits one's source. The store checks the syntax (the
 * error lines are shown under the source) and, for a new name, asks before overwriting a function.
 * Also renames and deletes functions; the tree shows the database again after each.
 */
class FunctionDialog extends Dialog {

	private final AppWindow appWindow;
	private final FunctionsNode folder;
	/** The name of the edited function; null for a new one. */
	private final String original;
	private final String source;
	private Text name, code;
	private Label error;

	private FunctionDialog(final AppWindow appWindow, final FunctionsNode folder, final String original, final String source) {
		super(appWindow.getShell());
		this.appWindow = appWindow;
		this.folder = folder;
		this.original = original;
		this.source = source;
	}

	static void add(final AppWindow appWindow, final FunctionsNode folder) {
		new FunctionDialog(appWindow, folder, null, "function () {\n}").open();
	}

	/** Reads the function's source and opens it. */
	static void edit(final AppWindow appWindow, final FunctionItem function) {
		final FunctionsNode folder = (FunctionsNode) function.getDataSource();
		store(appWindow).getFunction(folder.getSession(), folder.getServerName(), function.getName(),
				source -> appWindow.runOnUi(() -> new FunctionDialog(appWindow, folder, function.getName(), (String) source).open()),
				e -> appWindow.showError((Throwable) e));
	}

	static void rename(final AppWindow appWindow, final FunctionItem function) {
		final FunctionsNode folder = (FunctionsNode) function.getDataSource();
		final InputDialog dialog = new InputDialog(appWindow.getShell(), "Rename Function", "New name", function.getName(),
				text -> text.isBlank() ? "The name must not be empty." : null);
		if (dialog.open() != Window.OK)
			return;
		final Connection2 conn = folder.getSession();
		store(appWindow).renameFunction(conn, folder.getServerName(), function.getName(), dialog.getValue(),
				overwrite(appWindow.getShell(), dialog.getValue()), renamed -> appWindow.refreshDatabase(conn, folder.getServerName()),
				e -> appWindow.showError((Throwable) e));
	}

	/** Deletes the functions (of the first one's database) once the user confirms. */
	static void delete(final AppWindow appWindow, final List<FunctionItem> functions) {
		final FunctionsNode folder = (FunctionsNode) functions.get(0).getDataSource();
		final List<String> names = functions.stream().filter(f -> f.getDataSource() == folder).map(FunctionItem::getName).toList();
		if (!MessageDialog.openConfirm(appWindow.getShell(), "Delete Functions", "Delete " + String.join(", ", names) + "?"))
			return;
		final Connection2 conn = folder.getSession();
		store(appWindow).deleteFunctions(conn, folder.getServerName(), names,
				() -> appWindow.refreshDatabase(conn, folder.getServerName()), e -> appWindow.showError((Throwable) e));
	}

	private static FunctionStore store(final AppWindow appWindow) {
		return appWindow.getServices().getFunctionStore();
	}

	/** Asks the user, on the UI thread, whether the function of that name may be overwritten. */
	private static BooleanSupplier overwrite(final Shell shell, final String name) {
		return () -> {
			final boolean[] answer = new boolean[1];
			shell.getDisplay().syncExec(() -> answer[0] = MessageDialog.openQuestion(shell, "Overwrite Function",
					"A function named " + name + " exists already. Overwrite it?"));
			return answer[0];
		};
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(original == null ? "Add Function" : "Edit Function");
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		name = AddCollectionDialog.text(area, "Function Name");
		name.setText(original == null ? "" : original);
		code = area(area, "Source", 400, 200);
		code.setText(source);
		new Label(area, SWT.NONE);
		error = new Label(area, SWT.WRAP);
		error.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_RED));
		error.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		return area;
	}

	/** A multi-line text after its label. */
	static Text area(final Composite parent, final String label, final int width, final int height) {
		new Label(parent, SWT.NONE).setText(label);
		final Text text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = width;
		data.heightHint = height;
		text.setLayoutData(data);
		return text;
	}

	/** Saves through the store; closes once saved, else shows why (e.g. the syntax error lines). */
	@Override
	protected void okPressed() {
		final String functionName = name.getText();
		final Connection2 conn = folder.getSession();
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		store(appWindow).saveFunctionAsync(conn, folder.getServerName(), functionName, code.getText(),
				functionName.equals(original) ? null : overwrite(getShell(), functionName),
				saved -> appWindow.runOnUi(() -> {
					if (Boolean.TRUE.equals(saved)) {
						appWindow.refreshDatabase(conn, folder.getServerName());
						close();
					} else {
						showError("The function was not saved.");
					}
				}), e -> appWindow.runOnUi(() -> showError(((Throwable) e).getMessage())));
	}

	private void showError(final String message) {
		if (getShell() == null || getShell().isDisposed())
			return;
		error.setText(message);
		getButton(IDialogConstants.OK_ID).setEnabled(true);
		getShell().layout(true, true);
	}
}
