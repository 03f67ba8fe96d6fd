package t3.utils.views;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.AppWindow;
import app.utils.AppFeature;
import app.utils.DocResultSet;
import app.utils.docsview.CopyFormat;
import app.utils.docsview.DocQuery;
import app.utils.docsview.DocumentTreeView;
import app.utils.docsview.EditContext;
import app.utils.docsview.MongoDocsController;
import app.utils.docsview.ReadOnlyAware;
import app.utils.docsview.SelectionInfo;
import app.utils.docsview.TreeViewSettings;
import app.utils.docsview.ViewStyle;
import t3.utils.actions.KeyBindings;
import t3.utils.actions.SupportedFeature;
import t3.utils.actions.UiEvent;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.gui.ClosableTab;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

/**
 * A tab of the main window that shows documents read from a server (statistics, properties) in a
 * documents tree: a header naming what it shows, the tree, a toolbar, and a context menu that the
 * subclass fills. Its state is kept with the session; a restored tab is ready once its connection
 * is open again.
 */
public abstract class DocumentsViewTab extends Composite implements ClosableTab, AttributeHolder, ReadOnlyAware {

	/**
	 * Null means none; the header and the title then leave the part out.
	 */
	protected String databaseName;
	protected String collectionName;
	protected DocumentTreeView documentView;
	protected final TreeViewSettings viewSettings = new TreeViewSettings();
	/** Keeps the paths of the expanded nodes in the view settings. */
	protected final ITreeViewerListener treeListener = new ITreeViewerListener() {
		@Override
		public void treeExpanded(TreeExpansionEvent event) {
			// Elements that aren't DocumentNodes are keyed by their String.valueOf text.
			viewSettings.expandedPaths.add(path(event.getElement()));
		}

		@Override
		public void treeCollapsed(TreeExpansionEvent event) {
			viewSettings.expandedPaths.remove(path(event.getElement()));
		}
	};
	protected final Image blankImage = IconLoader.getImage(IconName.Blank);
	protected final Image textImage = IconLoader.getImage(IconName.Copy);
	protected final Image documentImage = IconLoader.getImage(IconName.DocumentView);
	/**
	 * Set between startOperation and endOperation; the context menu is then told its actions can't
	 * run.
	 */
	protected boolean busy;
	/** Set while the tab waits to read its documents. */
	protected boolean refreshPending = true;
	/**
	 * Replaced when a restored tab finds its connection; read through getConnection.
	 */
	protected final AtomicReference<Connection2> connectionHolder = new AtomicReference<>();
	/**
	 * Null when the window has no controller; copying then does nothing.
	 */
	protected final MongoDocsController indexLoader;

	private final AppFeature feature;
	/**
	 * Tasks queued by whenReady until setupState runs them.
	 */
	private final List<Runnable> readyTasks = new ArrayList<>();
	private boolean ready;
	private Label header;
	private Label status;
	/**
	 * Empty until createHeader; an empty detail adds nothing to the header or the title.
	 */
	private Optional<?> detail = Optional.empty();

	protected DocumentsViewTab(Composite parent, int style, ReadContext context, Connection2 connection, AppFeature feature) {
		super(parent, style);
		this.feature = feature;
		this.connectionHolder.set(connection);
		// The context must hold an AppWindow under "appWindow"; another type fails the cast.
		AppWindow window = (AppWindow) context.get("appWindow");
		this.indexLoader = window.getController() == null ? null : window.getController().getDocsViewer();
	}

	private static String path(Object element) {
		return element instanceof DocumentNode ? ((DocumentNode) element).getPath() : String.valueOf(element);
	}

	/** The line naming the connection, database, collection and detail (e.g. an index) shown. */
	protected void createHeader(Composite parent, Optional<?> detail) {
		// Kept for the header and the tab title.
		this.detail = detail;
		Composite row = new Composite(parent, SWT.NONE);
		// Two columns: the header fills the width and the status sits at the right.
		row.setLayout(new GridLayout(2, false));
		row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		header = new Label(row, SWT.NONE);
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		status = new Label(row, SWT.NONE);
		status.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		// Shows the text at once, before any namespace or connection change.
		updateHeader();
	}

	private void updateHeader() {
		// Does nothing before createHeader or once the label is disposed.
		if (header != null && !header.isDisposed()) {
			Connection2 connection = getConnection();
			// E.g. "Local / shop / orders / idx"; missing parts drop out, and "(not connected)"
			// stands in for the connection.
			header.setText((connection == null ? "(not connected)" : connection.getDisplayName()) + (databaseName == null ? "" : " / " + databaseName)
					+ (collectionName == null ? "" : " / " + collectionName) + detail.map(d -> " / " + d).orElse(""));
			// Lays the row out again so the label fits its new text.
			header.getParent().layout(true);
		}
	}

	/** The context menu of the tree and the shortcuts of its copy actions. */
	protected void initTree() {
		Menu menu = new Menu(documentView.getTree());
		documentView.getTree().setMenu(menu);
		// The items are rebuilt on each show, so they match the current selection and state.
		menu.addListener(SWT.Show, event -> {
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
			// The flag passed is true only when no operation runs and a connection is set.
			fillContextMenu(menu, new SelectionInfo(documentView.getSelectedNodes(), !busy && getConnection() != null));
		});
		UiEvent keys = new UiEvent();
		keys.on(SupportedFeature.MAIN_MENU_VIEW_REFRESH_VIEW).execute(this::refresh);
		keys.on(SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT).execute(() -> copy(CopyFormat.VALUE_AS_TEXT));
		keys.on(SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE).execute(() -> copy(CopyFormat.VALUE));
		keys.on(SupportedFeature.MAIN_MENU_EDIT_COPY_FIELD).execute(() -> copy(CopyFormat.FIELD));
		keys.on(SupportedFeature.MAIN_MENU_EDIT_COPY_PATH).execute(() -> copy(CopyFormat.FIELD_PATH));
		keys.on(SupportedFeature.MAIN_MENU_EDIT_COPY_DOCUMENT).execute(this::copyDocuments);
		KeyBindings.bind(documentView.getTree(), keys);
	}

	/** The toolbar below the tree: refresh, and expand and collapse all where asked for. */
	protected void createToolbar(Composite parent, boolean refresh, boolean expand, boolean search, boolean collapse) {
		// The items appear in the order refresh, expand all, collapse all.
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		if (refresh) {
			toolItem(toolBar, "Refresh", this::refresh);
		}
		if (expand) {
			toolItem(toolBar, "Expand All", () -> documentView.getViewer().expandAll());
		}
		if (collapse) {
			toolItem(toolBar, "Collapse All", () -> documentView.getViewer().collapseAll());
		}
	}

	private static void toolItem(ToolBar toolBar, String text, Runnable action) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, e -> action.run());
	}

	protected abstract void fillContextMenu(Menu menu, SelectionInfo selection);

	public abstract void refresh();

	public abstract AttributeSource describe();

	@Override
	public AttributeSource getState() {
		// The saved state and the attributes are the same description.
		return describe();
	}

	@Override
	public AttributeSource toAttributes() {
		return describe();
	}

	/** The tab is shown. */
	public void onShow() {
		updateHeader();
	}

	/** The tab was selected in the window. */
	public void onSelected() {
		onShow();
	}

	/** Shows the database and collection (null for none) from now on; refresh reads them. */
	public void setNamespace(String databaseName, String collectionName) {
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		updateHeader();
	}

	/** The title of the tab: the feature's kind and the object it shows. */
	public String getTabTitle() {
		// The detail wins, then the collection, the database, the connection's name; with none,
		// the title is empty or just the prefix. E.g. collection "orders" in a DATABASE_STATISTICS
		// tab gives "Statistics: orders".
		String object = detail.map(String::valueOf).orElse(collectionName != null ? collectionName
				: databaseName != null ? databaseName : getConnection() == null ? "" : getConnection().getDisplayName());
		return (feature == AppFeature.DATABASE_STATISTICS ? "Statistics: " : "") + object;
	}

	public Connection2 getConnection() {
		return connectionHolder.get();
	}

	public String getDatabase() {
		return databaseName;
	}

	public String getCollection() {
		return collectionName;
	}

	/** The tabs show what the server says and change nothing. */
	@Override
	public boolean isReadOnly() {
		return true;
	}

	public void showResults(DocResultSet results, boolean incremental) {
		// Replaces the tree's documents and ends the operation, so the status clears.
		documentView.setDocuments(results.getDocuments(), 0);
		endOperation();
	}

	/** The view the tab's documents are shown in: a tree. */
	protected ViewStyle getDefaultView() {
		return ViewStyle.DEFAULT;
	}

	protected void applyView(ViewStyle style) {
		// Tabs always show the tree view, whatever style is asked for.
		documentView.setViewType(t3.utils.props.ResultSource.TREE_VIEW);
	}

	protected void clearTree() {
		documentView.clear();
	}

	/** The query the documents shown come from; null for the result of a command. */
	protected void setQuery(DocQuery query) {
	}

	/** Copies the selected field (or fields) in the given form. */
	public void copy(CopyFormat format) {
		List<DocumentNode> nodes = documentView.getSelectedNodes();
		if (indexLoader != null && !nodes.isEmpty()) {
			// One node that isn't a BsonEntry is copied in the chosen form; several nodes, or a
			// BsonEntry, are serialized and the form doesn't count.
			toClipboard(nodes.size() == 1 && !(nodes.get(0) instanceof BsonEntry) ? indexLoader.copyToText(nodes.get(0), format)
					: indexLoader.serializeSelection(nodes));
		}
	}

	public void copyDocuments() {
		if (indexLoader != null && !documentView.getSelectedDocuments().isEmpty()) {
			toClipboard(indexLoader.serializeSelection(new ArrayList<>(documentView.getSelectedDocuments())));
		}
	}

	private void toClipboard(String text) {
		// Null from the loader leaves the clipboard as it was.
		if (text != null) {
			Clipboard clipboard = new Clipboard(getDisplay());
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
			clipboard.dispose();
		}
	}

	/** The tab is built: what waits for it runs now. */
	protected void setupState() {
		// Set first, so a task that calls whenReady runs at once instead of being queued.
		ready = true;
		// Copied and cleared before running, so each task runs only once even if setupState runs
		// again.
		List<Runnable> tasks = new ArrayList<>(readyTasks);
		readyTasks.clear();
		tasks.forEach(Runnable::run);
	}

	/** The tab is restored from the session and waits for its connection. */
	protected void prepareRestore() {
		// From now on whenReady queues its tasks until restoreConnection finds the connection.
		ready = false;
		refreshPending = true;
	}

	public boolean isReady() {
		return ready;
	}

	/** Runs the task once the tab is ready. */
	protected void whenReady(Runnable task) {
		if (ready) {
			task.run();
		} else {
			readyTasks.add(task);
		}
	}

	/** Finds the saved connection among the open ones; the tab is then ready and told of it. */
	protected void restoreConnection(AttributeSource saved, Consumer<Connection2> onConnected) {
		// The id is the one writeConnection stored.
		String id = (String) saved.get("connectionId");
		AppWindow window = AppWindow.getInstance();
		// A missing id or navigator gives no connection; a malformed id throws from
		// UUID.fromString.
		Connection2 connection = id == null || window.getNavigator() == null ? null : window.getNavigator().findConnection(UUID.fromString(id));
		if (connection == null) {
			// The tab stays not ready and busy, so its menu actions stay off.
			startOperation("Not connected", false, false);
			return;
		}
		// Deferred to the UI thread and skipped if the tab has closed. The connection is set
		// before setupState, so the queued tasks see it.
		getDisplay().asyncExec(() -> {
			if (!isDisposed()) {
				connectionHolder.set(connection);
				updateHeader();
				setupState();
				onConnected.accept(connection);
			}
		});
	}

	protected void startOperation(String message, boolean cancellable, boolean indeterminate) {
		busy = true;
		// E.g. "Loading" shows as "Loading ...".
		setStatus(message + " ...");
	}

	protected void endOperation() {
		busy = false;
		setStatus("");
	}

	private void setStatus(String message) {
		if (status != null && !status.isDisposed()) {
			status.setText(message);
			status.getParent().layout(true);
		}
	}

	public void showError(String title, Throwable error) {
		// Ends the operation first, so the status clears before the dialog shows.
		endOperation();
		ErrorDialogs.showError(getShell(), title, error);
	}

	/** Runs the task on the UI thread, unless the tab is gone by then. */
	public void asyncExecOnUiThread(Runnable task) {
		// Checked twice: before queuing, since a disposed widget has no usable display, and again
		// on the UI thread, as the tab may close in between.
		if (!isDisposed()) {
			getDisplay().asyncExec(() -> {
				if (!isDisposed()) {
					task.run();
				}
			});
		}
	}

	public void hideProgress() {
		endOperation();
	}

	/** Writes what every tab keeps: its title. */
	protected void writeCommon(AttributeSource saved) {
		// Only the title; subclasses add the rest, such as the id writeConnection writes.
		saved.put("title", getTabTitle());
	}

	protected void writeConnection(AttributeSource saved) {
		// Without a connection no id is written, and a restore then finds none.
		if (getConnection() != null) {
			saved.put("connectionId", getConnection().getId().toString());
		}
	}

	// The document actions; a tab that shows the documents only leaves them empty.

	public abstract void setEditable(boolean enabled);

	public abstract void setInsertable(boolean enabled);

	public abstract void editValue();

	public abstract void editDocument();

	public abstract void updateField(DocumentNode node, List path, int index, String key, FieldType type, Object value, EditContext context);

	public abstract void replaceValue(DocumentNode node, String replacement);

	public abstract void addField();

	public abstract void removeField();

	public abstract void insertDocument();

	public abstract void removeDocument();

	public abstract void cloneDocument();

	public abstract void pasteDocuments();

	public abstract void renameField();

	public abstract void setValueNull();

	public abstract void viewDocument();

	public abstract void importDocuments();

	public abstract void exportDocuments();

	public abstract void removeAllDocuments();

	public abstract void saveChanges();

	public abstract boolean canEditValue(boolean asText);

	public abstract boolean canEditField(boolean rename);

	public abstract boolean canSort(boolean isAscending);
}
