package app.eldanex.gui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.license.AppState;
import t3.common.license.LicenseManager;
import t3.common.license.LicenseNotifications;
import t3.common.license.cache.LicenseRefresher;
import t3.common.license.trial.FreeTrialLicense;
import t3.common.licensing.dialogs.UpgradeDialog;
import t3.eldanex.gui.notification.Notification;
import t3.eldanex.gui.notification.NotificationListener;
import t3.eldanex.gui.notification.NotificationType;
import t3.eldanex.gui.aggregation.StageController;
import t3.eldanex.gui.profiler.ProfilerPanel;
import t3.eldanex.mongodb.app.AppController;
import t3.eldanex.mongodb.app.ClientApp;
import app.eldanex.gui.tabs.CollectionStatsTab;
import app.eldanex.gui.tabs.DatabaseStatsTab;
import app.eldanex.gui.tabs.IndexPropertiesTab;
import app.eldanex.gui.tabs.UuidByteOrder;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfigData;
import app.comparison.DiffInput;
import app.utils.AppPaths;
import app.utils.DocLinks;
import app.utils.NamedThread;
import app.utils.ToolbarFeature;
import t3.utils.AppContext;
import t3.comparison.ui.ComparisonBatch;
import t3.utils.DatabaseObjectListener;
import t3.utils.stack.widgets.StackSash;
import app.task.BsonFolderImportTask;
import t3.utils.export.UnitList;
import t3.utils.export.bsonimport.BsonImportOptionsPage;
import t3.utils.export.job.ImportEvent;
import t3.utils.export.job.ImportObserver;
import t3.utils.export.location.CollectionSource;
import t3.utils.export.location.ExportSource;
import t3.utils.export.location.SourceFactory;
import t3.utils.export.wizard.pages.ExportWizard;
import t3.utils.gui.wizard.ManagedWizardDialog;
import t3.utils.TabCloseRequest;
import t3.utils.attributes.ReadContext;
import t3.utils.attributes.StateTree;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionEventListener;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.ConnectionManagerDialog;
import t3.utils.connman.ConnectionOperation;
import t3.utils.connman.model.ProxyAddressModel;
import t3.utils.gui.ClosableTab;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.notifications.Notifications;
import t3.utils.gui.preferences.dialog.PreferencesDialog;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.model.TreeNode;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.swt.shell.DocumentFinalizer;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ConnectionTree;
import t3.utils.tree.ExportOption;
import t3.utils.tree.ExportRequest;
import t3.utils.tree.ImportJob;
import t3.utils.tree.IndexNode;
import t3.utils.tree.TreeItem;
import t3.utils.tree.TreeItem2;
import t3.utils.views.DocumentsViewTab;
import t3.utils.widgets.bounds.IExtensionSettings;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * The program's main window, a singleton.
 */
public class AppWindow {

	/**
	 * This is set by create and is null before that. All four static getters below return it.
	 */
	private static AppWindow instance;

	private final Shell shell;

	/**
	 * Copy-on-write lets refresh iterate the list while it is changed, without
	 * ConcurrentModificationException.
	 */
	private final List<Connection2> connections = new CopyOnWriteArrayList<>();

	private final DatabaseObjectListeners databaseObjectListeners = new DatabaseObjectListeners();
	private final AggregationEditors aggregationEditors = new AggregationEditors(this);
	private AppController controller;
	private ConnectionTree navigator;
	/** The connection nodes the navigator shows: the window's own until the controller gives its list. */
	private List<Object> connectionNodes = new ArrayList<>();
	private final MainView mainView;
	private final MenuContext menuContext;
	/** What restored tabs are rebuilt into: this window ("appWindow") and the tab folder ("parent"). */
	private final ReadContext context;
	private Shell parentShell;

	/** Shows connection problems of the tree's connections to the user. */
	private final ConnectionEventListener eventListener = new ConnectionEventListener() {
		@Override
		public String getName() {
			return "main window";
		}

		@Override
		public void onStatus(final String message) {
			Logger.info(message);
			// The message is logged on the calling thread. The status line is updated on the UI
			// thread.
			runOnUi(() -> mainView.setStatus(message));
		}

		@Override
		public void onDisconnect() {
			refreshView();
		}

		@Override
		public void onError(final String message, final boolean isAppFatal, final Throwable cause, final boolean isConnectionFatal) {
			// A null cause is replaced by an Exception carrying the message, so the dialog always
			// gets a Throwable.
			showError(cause != null ? cause : new Exception(message));
		}
	};

	/** The notification list: the notice bar above the tab area shows the latest notification. */
	private final NotificationListener notifications = new NotificationListener() {
		// Only the type of the latest notification is kept, so clearing any other type leaves the
		// bar alone.
		private NotificationType shown;

		@Override
		public void add(final Notification notification) {
			shown = notification.getType();
			// Tags are stripped with a regex, e.g. "<b>Trial</b> ends" shows as "Trial ends".
			runOnUi(() -> mainView.showNotice(notification.getText().replaceAll("<[^>]*>", "")));
		}

		@Override
		public void clear(final NotificationType type) {
			// Clearing a type that was shown earlier but has since been replaced does nothing.
			if (type == shown) {
				shown = null;
				runOnUi(mainView::hideNotice);
			}
		}
	};

	protected AppWindow(final Display display) {
		shell = new Shell(display, SWT.SHELL_TRIM);
		shell.setText(AppContext.getAppName());
		shell.setLayout(new FillLayout());
		shell.setSize(1200, 800);
		// mainView must exist first, because MenuContext, the context's "parent" and showNavigator
		// all use it.
		mainView = new MainView(shell, this);
		menuContext = new MenuContext(this, mainView);
		mainView.setMenuContext(menuContext);
		context = new ReadContext("appWindow", this);
		context.put("parent", mainView.tabFolder);
		// showNavigator needs mainView and menuContext. At this point it shows the window's own
		// empty node list.
		showNavigator();
		initTabs();
		// The widget state is saved while the widgets still exist.
		shell.addListener(SWT.Close, e -> saveState());
	}

	/**
	 * Creates the main window; the widget state saved by the last run is loaded first, so the
	 * widgets can restore theirs.
	 */
	public static synchronized AppWindow create(final Display display) {
		loadState();
		// synchronized covers only this step. A second call builds another window, and instance
		// then points at it.
		instance = new AppWindow(display);
		return instance;
	}

	/** The file of the saved widget state, in the data directory; null when there is none. */
	static Path getStateFile() {
		final Path dir = AppPaths.getDataDirectory();
		return dir == null ? null : dir.resolve("widget-state.xml");
	}

	private static void loadState() {
		final Path file = getStateFile();
		if (file == null) {
			return;
		}
		try {
			// A missing or unreadable state file is only logged, and the window is built anyway.
			StateTree.load(file);
		} catch (final IOException | RuntimeException e) {
			Logger.warn(e, "Cannot read the saved widget state " + file);
		}
	}

	private void saveState() {
		final Path file = getStateFile();
		if (file == null) {
			return;
		}
		try {
			// The data directory may not exist yet when the state is first saved.
			Files.createDirectories(file.getParent());
			StateTree.save(file);
		} catch (final IOException | RuntimeException e) {
			Logger.warn(e, "Cannot save the widget state " + file);
		}
	}

	public ReadContext getContext() {
		return context;
	}

	/** The tab area. */
	public CTabFolder getTabFolder() {
		return mainView.tabFolder;
	}

	public static AppWindow getInstance() {
		return instance;
	}

	public static AppWindow instance() {
		return instance;
	}

	public static AppWindow getMainWindow() {
		return instance;
	}

	/** The window as the holder of the program's services ({@link #getServices()}). */
	public static AppWindow getCore() {
		return instance;
	}

	/** The services of the controller: user manager and stored functions. */
	public AppWindow getServices() {
		// This returns the window itself, because the service getters below live on it.
		return this;
	}

	public t3.utils.auth.MongoUserManager getUserManager() {
		// setController must have run first, or this throws NullPointerException. The same holds
		// for getFunctionStore.
		return controller.getSchemaCache();
	}

	public t3.utils.storedfunction.FunctionStore getFunctionStore() {
		return controller.getQueryCache();
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * The connections listed in the window; removing one takes it off the list.
	 */
	public List<Connection2> getConnections() {
		// Callers get the live list, not a copy. Connections added to it get a tree node at the
		// next refresh.
		return connections;
	}

	/**
	 * Shows the window's connections in the tree and lays out and redraws the window again; does
	 * nothing once it is disposed.
	 */
	public void refresh() {
		// Also called from other threads (e.g. a timer): the work runs on the UI thread.
		runOnUi(() -> {
			// Connections opened through the connection manager get their node in the tree.
			for (final Connection2 connection : connections) {
				// Only connections without a node get one, so repeated refreshes add no
				// duplicates.
				if (navigator.findNode(connection) == null) {
					// This adds to whichever list connectionNodes is, which is the controller's
					// list after setConnections.
					connectionNodes.add(ExportOption.forConnection(connection));
				}
			}
			navigator.refreshNavigator();
			shell.layout(true, true);
			shell.redraw();
		});
	}

	public ConnectionManager getConnectionManager() {
		return ConnectionManager.getInstance();
	}

	/**
	 * Opens the connection manager; its Connect button opens the chosen connection in this window.
	 */
	public void openConnectionManager() {
		new ConnectionManagerDialog(shell, getConnectionManager(), false).open();
	}

	public void open() {
		shell.open();
	}

	public boolean isOpen() {
		return !shell.isDisposed();
	}

	public void close() {
		if (isOpen()) {
			shell.close();
		}
	}

	public void setController(final AppController controller) {
		this.controller = controller;
	}

	public AppController getController() {
		return controller;
	}

	/**
	 * The controller's list of connection nodes: the connection tree (navigator) shows it.
	 */
	public void setConnections(final List<Object> connectionNodes) {
		// The list is kept, not copied, so the controller's later changes show once the tree is
		// refreshed.
		this.connectionNodes = connectionNodes;
		showNavigator();
	}

	/** Puts a connection tree on the node list into the navigator area, replacing the former one. */
	private void showNavigator() {
		if (navigator != null) {
			// The old tree is disposed before the new one is built in the same area, so the area
			// holds one tree.
			navigator.getTree().dispose();
		}
		navigator = new ConnectionTree(mainView.navigatorArea, connectionNodes);
		mainView.setNavigator(navigator);
		menuContext.attach(navigator);
		// Only collections and views open on double-click.
		navigator.getTreeViewer().addDoubleClickListener(e -> {
			if (getSelectedNode() instanceof CollectionNode) {
				showCollection(getSelectedNode());
			}
		});
	}

	public ConnectionTree getNavigator() {
		return navigator;
	}

	public ResultSourceRegistry getSettings() {
		return ResultSourceRegistry.getInstance();
	}

	/**
	 * The settings the online services use (proxy, telemetry).
	 */
	public ResultSourceRegistry getOnlineConfig() {
		return ResultSourceRegistry.getInstance();
	}

	public ConnectionEventListener getEventListener() {
		return eventListener;
	}

	/**
	 * The shell that is in front for the moment (e.g. a dialog's), or null for the main window.
	 */
	public void setParentShell(final Shell parentShell) {
		this.parentShell = parentShell;
	}

	/** Shows the connection tree again. */
	public void refreshView() {
		// navigator is null only before the constructor's first showNavigator.
		if (navigator != null) {
			navigator.refreshNavigator();
		}
	}

	/** Shows the connection tree again; with save the tree is to be kept in the session too. */
	public void refreshTree(final boolean save) {
		refreshView();
	}

	/**
	 * Closes the tabs of the connection, asking about their unsaved changes as closing the window
	 * does, and takes the connection off the window's lists; true when the window let it go, false
	 * when the user cancelled closing.
	 */
	public boolean removeConnection(final Connection2 connection) {
		// Tabs are matched to the connection by identity (==).
		final List<CTabItem> items = Arrays.stream(getTabFolder().getItems()).filter(item -> connectionOf(item.getControl()) == connection).toList();
		// Every matching tab is asked before any closes, so cancelling leaves all of them open.
		if (!canCloseTabs(items.stream().map(CTabItem::getControl).toList())) {
			return false;
		}
		// The items are disposed directly, without the folder's close event, because their tabs
		// were asked above. The connection leaves the list only after its tabs are gone.
		items.forEach(CTabItem::dispose);
		mainView.updateTabArea();
		connections.remove(connection);
		return true;
	}

	/** The connection a collection, IntelliShell, statistics, aggregation or profiler tab works on; null for other tabs. */
	private static Connection2 connectionOf(final Control tab) {
		return tab instanceof QueryTab query ? query.getConnection() : tab instanceof IntelliShellTab shell ? shell.getConnection()
				: tab instanceof DocumentsViewTab view ? view.getConnection() : tab instanceof StageController stages ? stages.getConnection()
				: tab instanceof ProfilerPanel profiler ? profiler.getConnection() : null;
	}

	public void expandConnection(final Connection2 connection) {
		final ExportOption node = navigator.findNode(connection);
		if (node != null) {
			navigator.getTreeViewer().setExpandedState(node, true);
		}
	}

	/** Shows the node's label and children again. */
	public void updateNode(final ExportOption node, final boolean save) {
		navigator.getTreeViewer().refresh(node, true);
	}

	/**
	 * Reads the database's collections again (on the UI thread, later when called from another
	 * thread).
	 */
	public void refreshDatabase(final Connection2 connection, final String databaseName) {
		// navigator is read when the task runs, so a tree replaced in the meantime by
		// setConnections still gets the refresh.
		runOnUi(() -> navigator.refreshDatabase(connection, databaseName));
	}

	/**
	 * Shows a new collection of the database in the tree.
	 */
	public void addCollection(final ImportJob database, final String collectionName, final boolean capped,
			final List<TreeItem2> indexes, final String savedStage) {
		// Once the tree is disposed the new collection is not shown. Otherwise the database
		// listing is read again and the new collection's path is expanded.
		if (navigator.getTree().isDisposed()) {
			return;
		}
		navigator.refreshDatabase(database.getConnection(), database.getName());
		navigator.expandPath(database.getName(), collectionName);
	}

	/**
	 * Runs a task started from a dialog (e.g. an export) on a worker thread named after it; a failure
	 * is shown over the shell of the settings. dialogKey names the dialog the task came from.
	 */
	public void runTask(final Runnable task, final String name, final String dialogKey, final IExtensionSettings settings) {
		// The task runs on its own thread. Only a RuntimeException is caught, so an Error ends the
		// thread without a dialog.
		new NamedThread(() -> {
			try {
				task.run();
				Logger.info("Task '" + name + "' (" + dialogKey + ") finished");
			} catch (RuntimeException e) {
				Logger.error(e, "Task '" + name + "' failed");
				// The failure dialog is sent to the UI thread because this runs on the worker
				// thread.
				runOnUi(() -> MessageDialogs.showError(settings.getShell(), name, e));
			}
		}, name).start();
	}

	/** Shows the error in a dialog over the window (on the UI thread). */
	public void showError(final Throwable error) {
		Logger.debug(error);
		runOnUi(() -> MessageDialogs.showError(shell, "Error", error));
	}

	/** Shows the warning in the bar above the tab area, until it is closed (on the UI thread). */
	public void showWarning(final Exception warning) {
		Logger.debug(warning);
		runOnUi(() -> mainView.showNotice(warning.getMessage()));
	}

	/** Brings the main window to the front and gives it the focus. */
	public void activate() {
		bringToFront(shell);
	}

	public void bringToFront(final Shell target) {
		// A minimized shell is restored first. moveAbove(null) puts it at the top of the drawing
		// order.
		if (target.getMinimized()) {
			target.setMinimized(false);
		}
		target.moveAbove(null);
		target.forceActive();
	}

	public void closeShell(final Shell target) {
		if (!target.isDisposed()) {
			target.close();
		}
	}

	/** Selects the connection's node in the connection tree. */
	public void selectConnection(final Connection2 connection) {
		final ExportOption node = navigator.findNode(connection);
		if (node != null) {
			navigator.getTreeViewer().setSelection(new StructuredSelection(node), true);
		}
	}

	/** Selects the database of the connection in the connection tree. */
	public void selectDatabase(final Connection2 connection, final String databaseName) {
		final ExportOption node = navigator.findNode(connection);
		final ImportJob database = node == null ? null : node.findDatabase(databaseName);
		if (database != null) {
			navigator.getTreeViewer().setSelection(new StructuredSelection(database), true);
		}
	}

	/** Selects the collection in the connection tree, once the tree has loaded it. */
	public void selectCollection(final Connection2 connection, final String databaseName, final String collectionName) {
		final ExportOption node = navigator.findNode(connection);
		final ImportJob database = node == null ? null : node.findDatabase(databaseName);
		final Object collection = database == null ? null : database.findCollection(collectionName);
		if (collection != null) {
			navigator.getTreeViewer().setSelection(new StructuredSelection(collection), true);
		}
	}

	/** The node selected in the connection tree, or null. */
	public Object getSelectedNode() {
		return navigator.getSelectedNode();
	}

	/**
	 * Opens a connection to one server of the selected node's connection (e.g. a replica set
	 * member), with the connection's profile.
	 */
	public void openConnection(final ProxyAddressModel address) {
		final Object node = getSelectedNode();
		if (node instanceof TreeItem && ((TreeItem) node).getConnection() != null) {
			// This uses the profile of the node's connection, pointed at the chosen server
			// address.
			getConnectionManager().openConnection(((TreeItem) node).getConnection().getConnectionId().forAddress(address), false,
					ConnectionOperation.CONNECT);
		}
	}

	/** Opens a toolbar entry ({@link ToolbarFeature}). */
	public void openItem(final Object item) {
		// For a feature that needs unlocking, nothing opens if confirmUnlock returns false.
		if (item instanceof ToolbarFeature && ((ToolbarFeature) item).getAppFeature() != null
				&& !AppContext.confirmUnlock(shell, ((ToolbarFeature) item).getAppFeature())) {
			return;
		}
		// Entries are compared by identity. A ToolbarFeature not listed gets the not-available
		// message, and an item of another type is ignored.
		if (item == ToolbarFeature.CONNECT) {
			openConnectionManager();
		} else if (item == ToolbarFeature.COLLECTION) {
			showCollection(getSelectedNode());
		} else if (item == ToolbarFeature.INTELLISHELL) {
			openShell(getSelectedNode(), "toolbar");
		} else if (item == ToolbarFeature.COMPARE) {
			openComparison();
		} else if (item == ToolbarFeature.AGGREGATE) {
			aggregationEditors.open(getSelectedNode());
		} else if (item == ToolbarFeature.TASKS) {
			openTaskManager();
		} else if (item == ToolbarFeature.FEEDBACK) {
			openFeedback();
		} else if (item == ToolbarFeature.WANT_MORE) {
			new UpgradeDialog(shell).open();
		} else if (item == ToolbarFeature.RESUME_TRIAL) {
			openPreferences();
		} else if (item == ToolbarFeature.USERS) {
			PrincipalsDialog.open(this, getSelectedNode(), t3.utils.tree.node.UsersNode.class);
		} else if (item == ToolbarFeature.ROLES) {
			PrincipalsDialog.open(this, getSelectedNode(), t3.utils.tree.node.RolesNode.class);
		} else if (item == ToolbarFeature.QUERY_PROFILER) {
			showProfiler(getSelectedNode());
		} else if (item == ToolbarFeature.EXPORT) {
			exportDocuments(getSelectedNode());
		} else if (item == ToolbarFeature.IMPORT) {
			controller.getImportWizard().open(getSelectedNode());
		} else if (item == ToolbarFeature.DATAMASKING) {
			controller.getDialogs().open(getSelectedNode());
		} else if (item == ToolbarFeature.SQLMIGRATION) {
			showMenu("sqlMigrationMenu");
		} else if (item == ToolbarFeature.SQLTOMONGO) {
			t3.eldanex.gui.sqlimport.DataController.open(shell, getSelectedNode());
		} else if (item == ToolbarFeature.MONGOTOSQL) {
			controller.getSqlExporter().open(getSelectedNode());
		} else if (item instanceof ToolbarFeature) {
			showUnavailable(((ToolbarFeature) item).getName());
		}
	}

	/** Exports the collection of the tree node, or each collection of the database node, in the export wizard. */
	public void exportDocuments(final Object node) {
		final List<ExportSource> sources = new ArrayList<>();
		if (node instanceof ImportJob database) {
			// Every collection of the database becomes a source. An empty database gives none and
			// ends in the message below.
			database.getConnection().listCollections(database.getName(), false).forEach(name -> sources
					.add(new CollectionSource(database.getConnection().getId(), database.getName(), name)));
		} else if (node instanceof TreeItem item && SourceFactory.fromTreeNode(item) instanceof CollectionSource source) {
			sources.add(source);
		}
		if (sources.isEmpty()) {
			MessageDialogs.showMessage(shell, AppContext.getAppName(), "Please select a collection or database in the connection tree.");
			return;
		}
		final ExportWizard wizard = new ExportWizard(sources);
		if (new ManagedWizardDialog(shell, wizard).open() == Window.OK) {
			// The task runs on the calling thread once the wizard ends with OK. Cancelling runs
			// nothing.
			wizard.getTask().run();
		}
	}

	/** Opens a tab that restores the mongodump folder into the target connection with mongorestore. */
	public void openBsonImport(final Connection2 target, final String folder) {
		final DocumentSink sink = new DocumentSink(getTabFolder(), SWT.CLOSE);
		try {
			showTab(sink, new BsonImportOptionsPage(getTabFolder(), target, folder, sink));
		} catch (final java.util.NoSuchElementException e) {
			sink.dispose(); // mongorestore was not found, as the user has been told; the page has disposed itself
		}
	}

	/** Runs the import of the selected mongodump import tab into the target, once the user confirms it. */
	public void runImport(final Connection2 target) {
		if (getTabFolder().getSelection() != null && getTabFolder().getSelection().getControl() instanceof BsonImportOptionsPage page) {
			final BsonFolderImportTask task = page.toTask();
			// Confirmation is asked only for a task that is valid, and runs only if the user
			// confirms.
			if (task.isValid() && task.confirmExecution(shell)) {
				task.execute(null);
			}
		}
	}

	/** Enables the import tabs of the task's units again, or disables them while it runs. */
	public void setEnabled(final UnitList units, final boolean enabled) {
		for (final Control tab : getTabs()) {
			if (tab instanceof BsonImportOptionsPage page && units.getUnits().stream()
					.anyMatch(unit -> unit.getSource().getConnectionId().equals(page.getConnection() == null ? null : page.getConnection().getId()))) {
				page.setEnabled(enabled);
			}
		}
	}

	/**
	 * Reports how a transfer ends: in the status line and the jobs window, a failure also in a
	 * dialog; onDone (may be null) runs on the UI thread once it has completed.
	 */
	public ImportObserver transferObserver(final String title, final Runnable onDone) {
		// The jobs window opens as soon as the observer is made, before the transfer reports
		// anything. This needs the controller to be set.
		runOnUi(() -> JobsDialog.show(shell, controller.getDataTransfer()));
		return new ImportObserver() {
			@Override
			public void complete(final ImportEvent stats) {
				runOnUi(() -> {
					// onDone runs only on completion, after the status is set. cancelled and error
					// never run it.
					setStatus(title + ": " + stats.getInsertedCount() + " document(s) written");
					if (onDone != null) {
						onDone.run();
					}
				});
			}

			@Override
			public void cancelled(final ImportEvent stats) {
				runOnUi(() -> setStatus(title + " cancelled"));
			}

			@Override
			public void error(final ImportEvent stats, final Throwable throwable) {
				// On error only the message is shown, and the status line is left as it was.
				runOnUi(() -> MessageDialogs.showError(shell, title, throwable.getMessage()));
			}
		};
	}

	public void openPreferences() {
		PreferencesDialog.show(shell, null);
	}

	/**
	 * Writes all settings to a zip file that the user chooses, or replaces them by those of one
	 * (import); imported settings take effect after a restart.
	 */
	public void transferSettings(final boolean export) {
		final FileDialog dialog = new FileDialog(shell, export ? SWT.SAVE : SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*.zip" });
		// The overwrite prompt matters for the save dialog. The open dialog picks an existing
		// file.
		dialog.setOverwrite(true);
		final String file = dialog.open();
		// Null means the user cancelled the file dialog.
		if (file == null) {
			return;
		}
		try {
			if (export) {
				getSettings().exportSettings(Path.of(file));
			} else if (getSettings().importSettings(Path.of(file))) {
				Notifications.instance.show(new t3.utils.gui.dialogs.notifications.Notification(
						t3.utils.gui.dialogs.notifications.NotificationType.INFO, "Restart required",
						"The imported settings take effect after a restart.", "Restart now", ClientApp::restart));
			}
		} catch (final IOException | RuntimeException e) {
			MessageDialogs.showError(shell, export ? "Export Settings" : "Import Settings", e);
		}
	}

	/** Shows the licence state again: the toolbar's licence entries and the licence notifications. */
	public void refreshLicenseState() {
		mainView.buildToolbar();
		final LicenseManager licenses = new LicenseManager();
		new LicenseNotifications(licenses.getTrialLicense(), licenses.getEffectiveLicense(), LicenseRefresher.getInstance().getStatus())
				.populateNotifications(notifications);
	}

	/**
	 * Whether the toolbar offers a licence entry: "Want More?" while an edition with more features
	 * is left, "Resume ... Trial" while a trial is held that has not become a licence.
	 */
	boolean offersLicenceEntry(final ToolbarFeature entry) {
		if (entry == ToolbarFeature.WANT_MORE) {
			// WANT_MORE is offered in every state except enterprise. Any other entry is treated as
			// the trial entry.
			return !AppContext.getAppState().isEnterprise();
		}
		final AppState trial = new LicenseManager().getTrialLicense();
		// A trial of another type, or one already converted, offers no entry.
		return trial instanceof FreeTrialLicense && !((FreeTrialLicense) trial).isConverted();
	}

	public void openTaskManager() {
		new TaskManagerDialog(shell).open();
	}

	/** Enables or disables the tabs that show the job, e.g. the script of a task while it runs. */
	public void setEnabled(final Object job, final boolean flag) {
		// Tabs are matched by identity against their "job" data. A UnitList argument selects the
		// other setEnabled overload, not this one.
		runOnUi(() -> getTabs().stream().filter(tab -> tab.getData("job") == job).forEach(tab -> tab.setEnabled(flag)));
	}

	/** Opens the feedback page in the browser. */
	public void openFeedback() {
		Program.launch(DocLinks.feedbackLink.getUrl());
	}

	/** Opens a shell for the tree node; source names where it was asked for (a menu, the toolbar). */
	public void openShell(final Object node, final String source) {
		Logger.debug("Open shell for {} from {}", node, source);
		IntelliShellTab.openFor(this, node);
	}

	/** Opens the collection (or view) of the tree node in a new collection tab. */
	public void showCollection(final Object node) {
		if (!(node instanceof CollectionNode collection) || collection.getConnection() == null) {
			MessageDialogs.showMessage(shell, AppContext.getAppName(), "Please select a collection or view in the connection tree.");
			return;
		}
		final DocumentSink sink = new DocumentSink(getTabFolder(), SWT.CLOSE);
		showTab(sink, CollectionTab.create(getTabFolder(), this, collection.getConnection(), sink, collection.getDatabaseName(),
				collection.getName()));
	}

	/**
	 * Opens Data Compare and Sync in a new tab, with the comparison run last when its connections
	 * are open, else with the selected collection on both sides (to change before Run).
	 */
	public void openComparison() {
		// Server nodes without a connection are left out.
		final List<Connection2> connections = getController().getServerNodes().stream().map(node -> node.getConnection())
				.filter(connection -> connection != null).toList();
		ComparisonBatch batch = null;
		try {
			// If getDataDirectory returns null, resolve throws NullPointerException. That is
			// caught here like a missing file, and the selected collection is used instead.
			batch = ComparisonBatch.load(AppPaths.getDataDirectory().resolve("comparisons.json"));
		} catch (final IOException | RuntimeException e) {
			Logger.debug("No saved comparison: {}", e.getMessage());
		}
		// The saved batch is dropped if any config has neither side's connection open. One open
		// side keeps that config, and no open connection at all drops a non-empty batch.
		if (batch == null || batch.getConfigs().stream().anyMatch(config -> connections.stream().noneMatch(
				c -> c.getId().equals(config.getSourceConfig().getConnectionId()) || c.getId().equals(config.getTargetConfig().getConnectionId())))) {
			if (!(getSelectedNode() instanceof CollectionNode collection) || collection.getConnection() == null) {
				MessageDialogs.showMessage(shell, AppContext.getAppName(), "Please select a collection in the connection tree to compare.");
				return;
			}
			// Both sides are the same collection, with empty query and sort.
			final DiffInput side = new DiffInput(collection.getConnection().getProfile(), collection.getDatabaseName(), collection.getName(), "{}", "{}");
			batch = new ComparisonBatch(List.of(new ComparisonConfigData(side, side, true, null, CompareMode.ALL_FIELDS, null, null)));
		}
		final DocumentSink sink = new DocumentSink(getTabFolder(), SWT.CLOSE);
		sink.setText("Data Compare and Sync");
		final StackSash sash = new StackSash(getTabFolder(), SWT.BOTTOM);
		showTab(sink, sash);
		// The open connections are offered both as the source and as the target choices.
		new ComparisonCreator(this).createComparisons(connections, connections, batch, sash);
	}

	/** Opens the Collection History of a collection in a new tab. */
	public void showHistory(final Connection2 connection, final String database, final String collection) {
		final DocumentSink sink = new DocumentSink(getTabFolder(), SWT.CLOSE);
		sink.setText("History: " + collection);
		showTab(sink, new t3.a.actions.ActionsPage(getTabFolder(), connection, database, collection, sink));
	}

	public AggregationEditors getAggregationEditors() {
		return aggregationEditors;
	}

	/** Opens a tab item for a new tab asked for from the source shell and hands it on. */
	public void requestDocumentSink(final Shell source, final Consumer<DocumentSink> onSink, final Consumer<Exception> onError, final String contextId) {
		// This creates the tab item directly, so it must be called on the UI thread. onSink gets
		// the item at once.
		onSink.accept(new DocumentSink(getTabFolder(), SWT.CLOSE));
	}

	/** Opens the query in a shell tab, in the tab item. */
	public void openInIntelliShell(final DocumentFinalizer finalizer, final DocumentSink sink, final AbstractQuery query) {
		// The given item is disposed, and the query is passed to openShell as its node.
		sink.dispose();
		openShell(query, "queryCode");
	}

	/** Opens the find query in a new collection tab of its collection. */
	public void openInCollectionTab(final AbstractQuery query) {
		// Only CollectionRef queries are accepted. Any other type throws ClassCastException.
		final CollectionRef find = (CollectionRef) query;
		final DocumentSink sink = new DocumentSink(getTabFolder(), SWT.CLOSE);
		final CollectionTab tab = CollectionTab.create(getTabFolder(), this, find.getConnection(), sink, find.getDatabase(), find.getCollection());
		final StateMap state = new StateMap();
		// The filter must be non-null. A null projection or sort becomes "", and a skip or limit
		// of 0 becomes "", e.g. a limit of 20 gives "20".
		state.put("query.filter", find.getFilter().toJson());
		state.put("query.projection", find.getProjection() == null ? "" : find.getProjection().toJson());
		state.put("query.sort", find.getSort() == null ? "" : find.getSort().toJson());
		state.put("query.skip", find.getSkip() == 0 ? "" : String.valueOf(find.getSkip()));
		state.put("query.limit", find.getLimit() == 0 ? "" : String.valueOf(find.getLimit()));
		state.put("query.unsaved", true);
		// The state is restored before the tab is shown and selected.
		tab.restoreQueryState(state);
		showTab(sink, tab);
	}

	/** Opens the query profiler of the tree node's database (or the database of its collection) in a new tab. */
	public void showProfiler(final Object node) {
		// A collection node leads to its database. Any other node gives null and the message.
		final ImportJob database = node instanceof ImportJob job ? job : node instanceof CollectionNode collection ? collection.getImportJob() : null;
		if (database == null || database.getConnection() == null) {
			MessageDialogs.showMessage(shell, AppContext.getAppName(), "Please select a database in the connection tree.");
			return;
		}
		final DocumentSink sink = new DocumentSink(getTabFolder(), SWT.CLOSE);
		sink.setText("Query Profiler - " + database.getName());
		showTab(sink, new ProfilerPanel(getTabFolder(), database.getConnection(), database.getName()));
	}

	/** Opens a statistics tab of the tree node: of a collection, a database, an index or the server. */
	public void showStatistics(final Object node) {
		final DocumentSink sink = new DocumentSink(getTabFolder(), SWT.CLOSE);
		final DocumentsViewTab tab;
		// The node types are tested in this order, and the first match decides the tab.
		if (node instanceof ExportRequest collection) {
			tab = CollectionStatsTab.create(getTabFolder(), this, collection.getConnection());
			tab.setNamespace(collection.getDatabaseName(), collection.getName());
		} else if (node instanceof ImportJob database) {
			tab = DatabaseStatsTab.create(getTabFolder(), this, database.getConnection());
			tab.setNamespace(database.getName(), null);
		} else if (node instanceof IndexNode index) {
			tab = IndexPropertiesTab.create(getTabFolder(), this, index.getConnection(), index.getTarget().getDatabaseName(),
					index.getTarget().getName(), index.getIndexName(), sink);
		} else if (node instanceof ExportOption connection) {
			tab = UuidByteOrder.create(getTabFolder(), this, connection.getConnection());
		} else {
			// For an unsupported node the item made above is disposed, so no empty tab remains.
			sink.dispose();
			return;
		}
		showTab(sink, tab);
		// refresh comes after showTab, once the tab is in its item.
		tab.refresh();
	}

	/** Puts the tab's control into the tab item and selects it. */
	public void showTab(final DocumentSink sink, final Control tab) {
		sink.setControl(tab);
		// Only an untitled item takes the tab's own title. A title set before showTab is kept.
		if (tab instanceof DocumentsViewTab documentsTab && sink.getText().isEmpty()) {
			sink.setText(documentsTab.getTabTitle());
		}
		getTabFolder().setSelection(sink);
		mainView.updateTabArea();
		// setSelection sends no SWT.Selection event, so the tab is told here.
		onTabSelected(sink);
	}

	/** Tabs ask before they close, are told when selected, and are kept with the session. */
	private void initTabs() {
		getTabFolder().addCTabFolder2Listener(new CTabFolder2Adapter() {
			@Override
			public void close(final CTabFolderEvent event) {
				// Tabs that are not a ClosableTab always close. The others decide through
				// canClose(false).
				event.doit = !(((CTabItem) event.item).getControl() instanceof ClosableTab tab) || tab.canClose(false);
			}
		});
		getTabFolder().addListener(SWT.Selection, e -> onTabSelected((CTabItem) e.item));
		// Closing the window asks every tab about its unsaved changes.
		shell.addListener(SWT.Close, e -> e.doit = canCloseTabs(getTabs()));
		shell.getDisplay().addFilter(SWT.KeyDown, e -> {
			final CTabItem selected = getTabFolder().getSelection();
			// This is Ctrl+Shift+W, or Cmd+Shift+W on macOS, and the modifiers must match exactly.
			// The filter is display-wide, so the active-shell check keeps dialogs from closing
			// tabs.
			if (e.keyCode == 'w' && (e.stateMask & SWT.MODIFIER_MASK) == (SWT.MOD1 | SWT.MOD2) && selected != null
					&& e.display.getActiveShell() == shell) {
				selected.dispose();
				mainView.updateTabArea();
			}
		});
	}

	/** Asks the tabs about their unsaved changes, one "Discard all" answering for all; false when the user cancelled. */
	private static boolean canCloseTabs(final List<Control> tabs) {
		final TabCloseRequest request = new TabCloseRequest();
		request.tabCount = tabs.size();
		// Tabs learn whether more than one tab is being asked.
		request.multipleTabs = request.tabCount > 1;
		for (final Control tab : tabs) {
			// Once one tab cancels, the remaining tabs are not asked.
			if (tab instanceof ClosableTab closable && !request.cancelled) {
				closable.handleUnsavedChanges(request);
			}
		}
		return !request.cancelled;
	}

	private void onTabSelected(final CTabItem item) {
		if (item.getControl() instanceof QueryTab tab) {
			// The tab gets its position, the number of tabs, and whether it has a connection.
			tab.refreshSelection(getTabFolder().indexOf(item), getTabFolder().getItemCount(), tab.getConnection() != null);
		} else if (item.getControl() instanceof DocumentsViewTab tab) {
			tab.onSelected();
		}
	}

	/** Opens the tabs kept with the last session; call once the connection tree is restored. */
	public void restoreTabs() {
		TabsState.restore(this);
	}

	/** The tab controls of the tab area, in order. */
	List<Control> getTabs() {
		final List<Control> tabs = new ArrayList<>();
		for (final CTabItem item : getTabFolder().getItems()) {
			// The list keeps item order, with a null entry for an item that has no control.
			tabs.add(item.getControl());
		}
		return tabs;
	}

	/** Told when collections are renamed or changed, e.g. by the open collection tabs. */
	public DatabaseObjectListeners getDatabaseObjectListeners() {
		return databaseObjectListeners;
	}

	/** Shows the text in the status line of the window. */
	public void setStatus(final String text) {
		mainView.setStatus(text);
	}

	/** Updates the window's actions for the tab shown in the shell. */
	public void updateActions(final Shell target) {
		mainView.updateSelectionState(getSelectedNode() != null);
	}

	/** The listeners of renamed and changed collections. */
	public static final class DatabaseObjectListeners {

		private final CopyOnWriteArrayList<DatabaseObjectListener> listeners = new CopyOnWriteArrayList<>();

		public void addListener(final DatabaseObjectListener listener) {
			// addIfAbsent keeps a listener registered twice as one entry, so it is told only once.
			listeners.addIfAbsent(listener);
		}

		public void removeListener(final DatabaseObjectListener listener) {
			listeners.remove(listener);
		}

		public void fireRenamed(final Connection2 connection, final ImportJob database, final TreeNode collection, final String newName) {
			listeners.forEach(listener -> listener.onQueryRenamed(connection, database, collection, newName));
		}

		public void fireChanged(final Connection2 connection, final String databaseName, final String collectionName) {
			listeners.forEach(listener -> listener.onObjectRenamed(connection, databaseName, collectionName));
		}
	}

	/** Pops up the named menu (e.g. "shellMenu") at the pointer. */
	public void showMenu(final String name) {
		final Menu menu = menuContext.getMenu(name);
		// An unknown menu name does nothing.
		if (menu != null) {
			final Point location = shell.getDisplay().getCursorLocation();
			menu.setLocation(location);
			menu.setVisible(true);
		}
	}

	private void showUnavailable(final String what) {
		MessageDialogs.showMessage(shell, AppContext.getAppName(), what + " is not available in this version.");
	}

	void runOnUi(final Runnable task) {
		// Once the shell is disposed, tasks are dropped, both now and when a queued task comes to
		// run.
		if (shell.isDisposed()) {
			return;
		}
		// On the UI thread the task runs at once, before this returns. From other threads it is
		// queued with asyncExec, and the caller does not wait.
		if (shell.getDisplay().getThread() == Thread.currentThread()) {
			task.run();
		} else {
			shell.getDisplay().asyncExec(() -> {
				if (!shell.isDisposed()) {
					task.run();
				}
			});
		}
	}
}
