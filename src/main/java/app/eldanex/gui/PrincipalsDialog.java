/*
 * Shows the users or the roles of one database in a list, with Add, Edit and Drop buttons beside
 * it and a Close button below. The static open method climbs from a tree node to its database, and
 * the constructor picks that database's child folder of the requested type. roles() then decides
 * every branch by whether that folder is a RolesNode. Every dialog started from the buttons gets
 * reload as its follow-up, and reload asks the folder to load its children and refills the list on
 * the UI thread.
 */
package app.eldanex.gui;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.tree.ChildItem;
import t3.utils.tree.ImportJob;
import t3.utils.tree.node.RolesNode;
import t3.utils.tree.node.TreeNode;
import t3.utils.tree.node.UsersNode;

/**
 * The users or the roles of a database (the toolbar's Users and Roles entries), with buttons to
 * add, edit and drop them.
 */
class PrincipalsDialog extends Dialog {

	private final AppWindow appWindow;
	private final TreeNode folder;
	/**
	 * Filled by reload; the selected strings in it are the names that the edit and drop dialogs
	 * get.
	 */
	private org.eclipse.swt.widgets.List names;

	PrincipalsDialog(final AppWindow appWindow, final ImportJob database, final Class<? extends TreeNode> type) {
		super(appWindow.getShell());
		this.appWindow = appWindow;
		// Takes the first child of the requested type; orElseThrow throws NoSuchElementException
		// when the database has no such child.
		this.folder = database.getChildren().stream().filter(type::isInstance).findFirst().orElseThrow();
	}

	/** Opens the users (or roles) of the database that the tree node belongs to. */
	static void open(final AppWindow appWindow, final Object node, final Class<? extends TreeNode> type) {
		Object item = node;
		// Follows data sources upward until it reaches a database node or an object that is not a
		// tree item.
		while (item instanceof t3.utils.tree.TreeItem && !(item instanceof ImportJob))
			item = ((t3.utils.tree.TreeItem) item).getDataSource();
		// Anything that does not lead to a database, including a null node, ends in an information
		// message instead of the dialog.
		if (item instanceof ImportJob database)
			new PrincipalsDialog(appWindow, database, type).open();
		else
			MessageDialog.openInformation(appWindow.getShell(), "Users and Roles", "Select a database in the connection tree first.");
	}

	private boolean roles() {
		return folder instanceof RolesNode;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText((roles() ? "Roles of " : "Users of ") + folder.getServerName());
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		names = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		// The list spans three rows so that the three buttons stack beside it in the second
		// column.
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		data.widthHint = 250;
		data.heightHint = 200;
		names.setLayoutData(data);
		button(area, "Add...", () -> {
			if (roles())
				RoleDialog.add(appWindow, (RolesNode) folder, this::reload);
			else
				UserDialog.add(appWindow, (UsersNode) folder, this::reload);
		});
		button(area, "Edit...", () -> {
			// Edit needs exactly one selected name; with none or several selected, the button does
			// nothing.
			if (names.getSelectionCount() == 1 && roles())
				RoleDialog.edit(appWindow, (RolesNode) folder, names.getSelection()[0], this::reload);
			else if (names.getSelectionCount() == 1)
				UserDialog.edit(appWindow, (UsersNode) folder, names.getSelection()[0], this::reload);
		});
		button(area, "Drop", () -> {
			// Drop takes every selected name at once; with none selected, nothing happens.
			final List<String> selected = Arrays.asList(names.getSelection());
			if (!selected.isEmpty() && roles())
				RoleDialog.drop(appWindow, (RolesNode) folder, selected, this::reload);
			else if (!selected.isEmpty())
				UserDialog.drop(appWindow, (UsersNode) folder, selected, this::reload);
		});
		// The first fill happens here rather than in the constructor, because the list widget
		// exists only from this point on.
		reload();
		return area;
	}

	private static void button(final Composite parent, final String text, final Runnable action) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		button.addListener(SWT.Selection, e -> action.run());
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// A single Close button replaces the usual OK and Cancel.
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected void buttonPressed(final int buttonId) {
		// Close is the only button, so any press just closes the dialog.
		close();
	}

	/** Lists the folder's users or roles again. */
	private void reload() {
		// Runs on the UI thread once loading ends; the disposed check skips the refill when the
		// dialog was closed in the meantime.
		final Runnable load = () -> {
			if (names.isDisposed())
				return;
			names.removeAll();
			// Each child is cast to ChildItem to read its name.
			for (final Object item : folder.getChildren())
				names.add(((ChildItem) item).getName());
		};
		// Both branches pass the same refill callback; the cast only picks which folder type's
		// loadChildren is called.
		if (roles())
			((RolesNode) folder).loadChildren(f -> appWindow.runOnUi(load));
		else
			((UsersNode) folder).loadChildren(f -> appWindow.runOnUi(load));
	}
}
