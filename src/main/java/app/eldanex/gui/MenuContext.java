/*
 * Builds the main window's menus once in the constructor and keeps two popup menus in a map that
 * getMenu hands out by name. The menu bar's entries call into the window, or into listener objects
 * that get the main view or this context. The connection tree's context menu only exists after
 * attach. Each time it is about to show, its old items are disposed and it is refilled from the
 * type of the currently selected node, so its entries match the selection. Tree actions capture
 * the node and the controller when the menu is filled, and they run later, when the user picks
 * them.
 */
package app.eldanex.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.collection.ImportOptions;
import t3.eldanex.mongodb.app.AppController;
import t3.utils.HelpLink;
import t3.utils.gui.ActionButton;
import t3.utils.connman.Connection2;
import t3.utils.tree.ConnectionTree;
import t3.utils.tree.ExportOption;
import t3.utils.tree.ExportRequest;
import t3.utils.tree.FunctionItem;
import t3.utils.tree.ImportJob;
import t3.utils.tree.ImportRequest;
import t3.utils.tree.IndexNode;
import t3.utils.tree.RoleItem;
import t3.utils.tree.TreeItem;
import t3.utils.tree.UserItem;
import t3.utils.tree.node.CollectionsNode;
import t3.utils.tree.node.FunctionsNode;
import t3.utils.tree.node.RolesNode;
import t3.utils.tree.node.UsersNode;

/**
 * The menus of the main window: the menu bar, the context menu of the connection tree and the
 * named popup menus that {@link AppWindow#showMenu(String)} shows.
 */
class MenuContext {

	/**
	 * The window whose shell owns every menu built here and whose operations most entries call.
	 */
	final AppWindow appWindow;
	/**
	 * Null until attach is called; fillTreeMenu, names and selected read the tree's selection
	 * through it, so they must only run after attach.
	 */
	ConnectionTree navigator;

	/**
	 * The popup menus keyed by name, "shellMenu" and "sqlMigrationMenu"; any other name looks up
	 * nothing.
	 */
	private final Map<String, Menu> namedMenus = new HashMap<>();

	MenuContext(final AppWindow appWindow, final MainView view) {
		this.appWindow = appWindow;
		final Shell shell = appWindow.getShell();
		// SWT.BAR makes this the shell's menu bar, and every cascade below hangs off it.
		final Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);

		final Menu file = cascade(bar, "&File");
		item(file, "&Connect...").addSelectionListener(new ConnectionManagerSelectionListener(view));
		new MenuItem(file, SWT.SEPARATOR);
		item(file, "&Preferences...").addSelectionListener(new PreferencesSelectionListener(view));
		// One window method serves both entries; the flag picks the direction, true for Export and
		// false for Import.
		item(file, "E&xport Settings...").addListener(SWT.Selection, e -> appWindow.transferSettings(true));
		item(file, "&Import Settings...").addListener(SWT.Selection, e -> appWindow.transferSettings(false));
		item(file, "&Task Manager").addSelectionListener(new TaskManagerSelectionListener(view));
		new MenuItem(file, SWT.SEPARATOR);
		item(file, "E&xit").addListener(SWT.Selection, e -> appWindow.close());

		final Menu viewMenu = cascade(bar, "&View");
		item(viewMenu, "Connection &Tree").addSelectionListener(new ConnectionTreeSelectionListener(view));
		item(viewMenu, "&Hide/Show Connection Tree").addSelectionListener(new ToggleListener(view));
		item(viewMenu, "&Main View").addSelectionListener(new MainViewListener(view));
		new MenuItem(viewMenu, SWT.SEPARATOR);
		item(viewMenu, "&Customize Toolbar...").addSelectionListener(new CustomizeToolbarSelectionListener(view));

		final Menu window = cascade(bar, "&Window");
		// The Window menu is filled through a JFace action rather than a plain item; fill with
		// index -1 appends the action's item at the end of the menu.
		final ActivateShellAction activate = new ActivateShellAction(this);
		activate.setText("Main Window");
		new ActionContributionItem(activate).fill(window, -1);

		final Menu help = cascade(bar, "&Help");
		item(help, "&Help").addSelectionListener(new OpenLinkListener(this, HelpLink.HELP_PAGE));
		// The update check is an ActionButton rather than a plain item, and the button itself is
		// handed to its listener.
		final ActionButton update = new ActionButton(help, SWT.PUSH);
		update.setText("Check for &Updates");
		update.addSelectionListener(new ManualUpdateCheckListener(this, update));
		item(help, "&Feedback...").addSelectionListener(new FeedbackSelectionListener(view));
		item(help, "Thread &Stacks").addListener(SWT.Selection, e -> t3.utils.stackview.StackViewerPanel.open(shell));

		// Popup menus have no cascade header; they belong to the shell and are shown elsewhere,
		// found by name through getMenu.
		final Menu shellMenu = new Menu(shell, SWT.POP_UP);
		item(shellMenu, "Open Shell for the Selection").addSelectionListener(new ShellMenuListener(this));
		namedMenus.put("shellMenu", shellMenu);
		final Menu sqlMenu = new Menu(shell, SWT.POP_UP);
		// Each entry's text is the feature's own name, and picking the entry opens that feature in
		// the window.
		action(sqlMenu, app.utils.ToolbarFeature.SQLTOMONGO.getName(), () -> appWindow.openItem(app.utils.ToolbarFeature.SQLTOMONGO));
		action(sqlMenu, app.utils.ToolbarFeature.MONGOTOSQL.getName(), () -> appWindow.openItem(app.utils.ToolbarFeature.MONGOTOSQL));
		namedMenus.put("sqlMigrationMenu", sqlMenu);
	}

	/** Gives the connection tree its context menu. */
	void attach(final ConnectionTree navigator) {
		// Stored before the menu is built because the Show listener reads the selection through
		// this field.
		this.navigator = navigator;
		final Menu menu = new Menu(navigator.getTree());
		// The menu is rebuilt on every SWT.Show instead of once, so its entries follow the
		// selection at the moment the menu opens.
		menu.addListener(SWT.Show, e -> fillTreeMenu(menu));
		navigator.getTree().setMenu(menu);
	}

	/** Fills the tree's context menu with the controller's operations on the selected node. */
	private void fillTreeMenu(final Menu menu) {
		// Disposing the previous items first keeps entries from piling up; without it each opening
		// would append another full set.
		for (final MenuItem old : menu.getItems())
			old.dispose();
		// These three entries are added for any selection, even when there is no controller or no
		// selected node.
		item(menu, "Open Collection").addSelectionListener(new ShowCollectionListener(this));
		action(menu, "Open Aggregation Editor", () -> appWindow.openItem(app.utils.ToolbarFeature.AGGREGATE));
		item(menu, "Open Shell").addSelectionListener(new ShellMenuListener(this));
		final AppController controller = appWindow.getController();
		final Object node = navigator.getSelectedNode();
		// Without a controller or a selected node the menu stops at the general entries, and no
		// separator is added.
		if (controller == null || node == null)
			return;
		new MenuItem(menu, SWT.SEPARATOR);
		// Pattern matching picks the entries by the node's runtime type; the checks run in order
		// and the first match wins, so a node of any other type gets only the general entries.
		if (node instanceof ExportOption connection) {
			action(menu, "Add Database", () -> controller.applyExportOption(connection));
			action(menu, "Refresh", () -> controller.applyValue(connection.getConnection(), connection));
			action(menu, "Server Build Info", () -> appWindow.showStatistics(connection));
			action(menu, "Disconnect", () -> controller.isConnectedTo(connection.getConnection()));
		} else if (node instanceof ImportJob database) {
			action(menu, "Add Database", () -> controller.applyExportOption(database.getExportOption()));
			action(menu, "Drop Database", () -> controller.exportAll(List.of(database)));
			action(menu, "Add Collection", () -> addCollection(controller, database));
			action(menu, "Add GridFS Bucket", () -> controller.cancelImport(database));
			action(menu, "Refresh", () -> navigator.refreshDatabase(database.getConnection(), database.getName()));
			action(menu, "Database Statistics", () -> appWindow.showStatistics(database));
			action(menu, "Export Database...", () -> appWindow.exportDocuments(database));
			action(menu, "Import...", () -> controller.getImportWizard().open(database));
		} else if (node instanceof CollectionsNode folder) {
			// The folder's owner is cast to ImportJob, so this entry relies on a collections
			// folder sitting under a database node.
			action(menu, "Add Collection", () -> addCollection(controller, (ImportJob) folder.getOwner()));
		} else if (node instanceof ExportRequest collection) {
			action(menu, "Rename Collection", () -> controller.handleExportRequest(collection));
			action(menu, "Clear Collection", () -> controller.reloadAll(List.of(collection)));
			action(menu, "Drop Collection", () -> controller.deleteAll(List.of(collection)));
			action(menu, "Create Index", () -> new CreateIndexDialog(appWindow, controller, collection).open());
			action(menu, "Collection Options...", () -> collectionOptions(controller, collection));
			action(menu, "Collection Statistics", () -> appWindow.showStatistics(collection));
			action(menu, "Collection History", () -> appWindow.showHistory(collection.getConnection(), collection.getDatabaseName(), collection.getName()));
			action(menu, "Export Collection...", () -> appWindow.exportDocuments(collection));
			action(menu, "Import...", () -> controller.getImportWizard().open(collection));
			action(menu, "Copy Collection...", () -> new CopyCollectionDialog(appWindow, controller, collection).open());
		} else if (node instanceof ImportRequest view) {
			action(menu, "Rename View", () -> controller.handleImportRequest(view));
			action(menu, "Drop View", () -> controller.deleteAll(List.of(view)));
			action(menu, "Copy View...", () -> CopyCollectionDialog.copyView(appWindow, controller, view));
		} else if (node instanceof IndexNode index) {
			action(menu, "Hide Index", () -> controller.setEnabledAll(List.of(index), false));
			action(menu, "Unhide Index", () -> controller.setEnabledAll(List.of(index), true));
			action(menu, "Drop Index", () -> controller.importAll(List.of(index)));
			action(menu, "Index Properties", () -> appWindow.showStatistics(index));
		} else if (node instanceof FunctionsNode functions) {
			action(menu, "Add Function", () -> FunctionDialog.add(appWindow, functions));
		} else if (node instanceof FunctionItem function) {
			action(menu, "Edit Function", () -> FunctionDialog.edit(appWindow, function));
			action(menu, "Rename Function", () -> FunctionDialog.rename(appWindow, function));
			// Delete takes every selected FunctionItem in the tree, not only the node the menu
			// opened on; with three functions and one collection selected, the three functions are
			// passed.
			action(menu, "Delete Function", () -> FunctionDialog.delete(appWindow, selected(FunctionItem.class)));
		} else if (node instanceof UsersNode users) {
			action(menu, "Add User", () -> UserDialog.add(appWindow, users, null));
		} else if (node instanceof UserItem user) {
			// The user's data source is cast to UsersNode and passed as the folder, with the
			// user's name picking the entry to edit.
			action(menu, "Edit User", () -> UserDialog.edit(appWindow, (UsersNode) user.getDataSource(), user.getName(), null));
			// Like Delete Function, the drop covers the names of all selected users, gathered
			// through names.
			action(menu, "Drop User", () -> UserDialog.drop(appWindow, (UsersNode) user.getDataSource(), names(UserItem.class), null));
		} else if (node instanceof RolesNode roles) {
			action(menu, "Add Role", () -> RoleDialog.add(appWindow, roles, null));
		} else if (node instanceof RoleItem role) {
			action(menu, "Edit Role", () -> RoleDialog.edit(appWindow, (RolesNode) role.getDataSource(), role.getName(), null));
			// The drop covers the names of all selected roles; the folder is the clicked role's
			// data source, cast to RolesNode.
			action(menu, "Drop Role", () -> RoleDialog.drop(appWindow, (RolesNode) role.getDataSource(), names(RoleItem.class), null));
		}
	}

	/** The names of the selected tree items of the type. */
	private List<String> names(final Class<? extends TreeItem> type) {
		// Maps each selected item of the type to its name; with nothing of that type selected, the
		// list is empty.
		return selected(type).stream().map(TreeItem::getName).toList();
	}

	/** The selected tree nodes of the type. */
	private <T> List<T> selected(final Class<T> type) {
		// The viewer's selection is an untyped list, so each element is tested with isInstance and
		// cast; elements of other types are dropped, and the selection order is kept.
		return ((List<?>) navigator.getTreeViewer().getStructuredSelection().toList()).stream().filter(type::isInstance).map(type::cast).toList();
	}

	/** Asks for the name and options of a new collection and has the controller create it. */
	private void addCollection(final AppController controller, final ImportJob database) {
		new AddCollectionDialog(appWindow.getShell(), controller, database).open();
	}

	/** Has the controller read the collection's validation options, shows them and applies the edited ones. */
	private void collectionOptions(final AppController controller, final ExportRequest collection) {
		// The connection comes from the collection's database node, while the database name comes
		// from the collection itself.
		final Connection2 conn = collection.getImportJob().getConnection();
		final String db = collection.getDatabaseName();
		// The controller passes the current options to this callback, which opens the dialog with
		// them; the dialog's callback hands the edited options to runTask, and runTask's error
		// callback shows any failure in the window.
		controller.runScript(conn, db, collection.getName(), current -> {
			new CollectionOptionsDialog(appWindow.getShell(), (ImportOptions) current, edited -> controller.runTask(conn, db,
					collection.getName(), edited, error -> appWindow.showError((Throwable) error))).open();
			// Nothing uses the callback's result, so it returns null.
			return null;
		});
	}

	/**
	 * Wraps a plain Runnable as a selection listener, so that each entry can be written as a
	 * one-line lambda.
	 */
	private static void action(final Menu menu, final String text, final Runnable operation) {
		item(menu, text).addListener(SWT.Selection, e -> operation.run());
	}

	/**
	 * Gives null for any name that the constructor did not register.
	 */
	Menu getMenu(final String name) {
		return namedMenus.get(name);
	}

	/**
	 * Adds a cascade header to the bar and a dropdown menu under it; the dropdown is returned
	 * because that is where the items go.
	 */
	private static Menu cascade(final Menu bar, final String text) {
		final MenuItem header = new MenuItem(bar, SWT.CASCADE);
		header.setText(text);
		final Menu menu = new Menu(header);
		header.setMenu(menu);
		return menu;
	}

	/**
	 * Appends a push item at the end of the menu; an '&' in the text marks the mnemonic letter.
	 */
	private static MenuItem item(final Menu menu, final String text) {
		final MenuItem mi = new MenuItem(menu, SWT.PUSH);
		mi.setText(text);
		return mi;
	}
}
