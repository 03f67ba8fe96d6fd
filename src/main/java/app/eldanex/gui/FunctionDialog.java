package app.eldanex.gui;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.storedfunction.FunctionStore;
import t3.utils.tree.FunctionItem;
import t3.utils.tree.node.FunctionsNode;

/**
 * Adds a stored function to a database or edits one's source. The store checks the syntax (the
 * error lines are shown under the source) and, for a new name, asks before overwriting a function.
 * Also renames and deletes functions; the tree shows the database again after each.
 */
class FunctionDialog extends ObjectDialog {

	/** The name of the edited function; null for a new one. */
	private final String original;
	/**
	 * The text first put into the source area; add passes a stub.
	 */
	private final String source;
	private Text name, code;

	private FunctionDialog(final AppWindow appWindow, final FunctionsNode folder, final String original, final String source) {
		super(appWindow, folder, original == null ? "Add Function" : "Edit Function", null);
		this.original = original;
		this.source = source;
	}

	static void add(final AppWindow appWindow, final FunctionsNode folder) {
		// A null original marks a new function, so saving may ask before overwriting.
		new FunctionDialog(appWindow, folder, null, "function () {\n}").open();
	}

	/** Reads the function's source and opens it. */
	static void edit(final AppWindow appWindow, final FunctionItem function) {
		final FunctionsNode folder = (FunctionsNode) function.getDataSource();
		// The callback opens the dialog through runOnUi, so it opens on the UI thread whatever
		// thread the callback runs on.
		store(appWindow).getFunction(folder.getSession(), folder.getServerName(), function.getName(),
				source -> appWindow.runOnUi(() -> new FunctionDialog(appWindow, folder, function.getName(), (String) source).open()),
				e -> appWindow.showError((Throwable) e));
	}

	static void rename(final AppWindow appWindow, final FunctionItem function) {
		final FunctionsNode folder = (FunctionsNode) function.getDataSource();
		// Blank names, whitespace only included, are refused; the current name is offered first.
		final InputDialog dialog = new InputDialog(appWindow.getShell(), "Rename Function", "New name", function.getName(),
				text -> text.isBlank() ? "The name must not be empty." : null);
		if (dialog.open() != Window.OK)
			return;
		store(appWindow).renameFunction(folder.getSession(), folder.getServerName(), function.getName(), dialog.getValue(),
				overwrite(appWindow.getShell(), dialog.getValue()), renamed -> refresh(appWindow, folder, null),
				e -> appWindow.showError((Throwable) e));
	}

	/** Deletes the functions (of the first one's database) once the user confirms. */
	static void delete(final AppWindow appWindow, final List<FunctionItem> functions) {
		// Throws on an empty list; functions whose folder is not the first one's are left out.
		final FunctionsNode folder = (FunctionsNode) functions.get(0).getDataSource();
		final List<String> names = functions.stream().filter(f -> f.getDataSource() == folder).map(FunctionItem::getName).toList();
		if (!MessageDialog.openConfirm(appWindow.getShell(), "Delete Functions", "Delete " + String.join(", ", names) + "?"))
			return;
		store(appWindow).deleteFunctions(folder.getSession(), folder.getServerName(), names,
				() -> refresh(appWindow, folder, null), e -> appWindow.showError((Throwable) e));
	}

	private static FunctionStore store(final AppWindow appWindow) {
		return appWindow.getServices().getFunctionStore();
	}

	/** Asks the user, on the UI thread, whether the function of that name may be overwritten. */
	private static BooleanSupplier overwrite(final Shell shell, final String name) {
		return () -> {
			// A one-element array carries the answer out of the lambda.
			final boolean[] answer = new boolean[1];
			// syncExec blocks the calling thread until the user answers; on the UI thread it runs
			// at once.
			shell.getDisplay().syncExec(() -> answer[0] = MessageDialog.openQuestion(shell, "Overwrite Function",
					"A function named " + name + " exists already. Overwrite it?"));
			return answer[0];
		};
	}

	@Override
	void fill(final Composite area) {
		name = AddCollectionDialog.text(area, "Function Name");
		// Empty for a new function.
		name.setText(original == null ? "" : original);
		code = area(area, "Source", 400, 200);
		code.setText(source);
	}

	/** Saves through the store; an edited function keeping its name is overwritten without asking. */
	@Override
	void save() {
		final String functionName = name.getText();
		store(appWindow).saveFunctionAsync(folder.getSession(), folder.getServerName(), functionName, code.getText(),
				functionName.equals(original) ? null : overwrite(getShell(), functionName),
				done -> {
					// Null and false are both taken as not saved.
					if (Boolean.TRUE.equals(done))
						saved();
					else
						failed("The function was not saved.");
				}, e -> failed(((Throwable) e).getMessage()));
	}
}
