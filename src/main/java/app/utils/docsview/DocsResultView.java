package app.utils.docsview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import app.eldanex.gui.AppWindow;
import app.utils.AppFeature;
import app.utils.DocResultSet;
import t3.utils.AppContext;
import t3.utils.PreferenceStore;
import t3.utils.ResultsPanelBase;
import t3.utils.attributes.AttributeSource;
import t3.utils.bson.DocumentConverter;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.export.ExportFormat;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.json.BaseDialog;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.props.ResultSource;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.text.JsonInput;
import t3.utils.timing.ElapsedLabel;
import t3.utils.timing.ElapsedTimer;

/**
 * A view of the documents of a query, one page at a time: a toolbar row (actions, status line,
 * elapsed time, paging), then the documents. The documents read so far are kept in the page cache;
 * pages outside it are read by query jobs (see QueryJob), which hand their documents back through
 * jobFinished. Ranges are given as first index and count.
 */
public abstract class DocsResultView extends ResultsPanelBase implements ReadOnlyAware {

	protected int pageSize;
	protected PreferenceStore preferences;
	protected TreeViewSettings viewSettings = new TreeViewSettings();
	protected DocumentsViewer documentsView;
	protected DisplayMode displayMode;
	protected ToolBar pagingBar;
	protected final List<ToolItem> pagingItems = new ArrayList<>();
	protected Composite toolbarArea;
	protected String databaseName;
	protected String collectionName;
	protected ToolItem readOnlyItem;
	/** True while a job reads documents. */
	protected boolean busy = false;
	protected ElapsedLabel elapsedLabel;
	protected ElapsedTimer elapsedTimer;
	protected final QueryJobs queryJobs = new QueryJobs();
	protected boolean jobRunning = false;
	protected boolean awaitingResults = false;
	protected final PageCache pageCache = new PageCache();
	/** A view shown inside this one, whose status is shown instead; none here. */
	protected DocsResultView childView = null;
	protected StatusLine statusLine;
	protected DocResultSet currentResults;
	protected Image exportImage;

	private final ConnectionCallbackBase callbackBase;
	private final AppFeature feature;
	private Connection2 connection;
	private JobState pendingJob;
	private AbstractQuery openQuery;
	private int currentOffset = 0;
	private int requestedCount = 0;
	private boolean exhausted = false;
	private boolean readOnly = false;
	private final List<ToolItem> writeItems = new ArrayList<>();
	private ToolItem firstItem;
	private ToolItem previousItem;
	private ToolItem nextItem;
	private ToolItem treeItem;
	private ToolItem tableItem;

	/**
	 * feature: the licensed feature this view belongs to.
	 */
	protected DocsResultView(Composite parent, int style, ConnectionCallbackBase callbackBase, AppFeature feature) {
		super(parent, style);
		this.callbackBase = callbackBase;
		this.feature = feature;
		this.displayMode = ResultSourceRegistry.getInstance().getDisplayMode();
		this.exportImage = IconLoader.getImage(IconName.GlobalToolBarExport);
		Composite topRow = new Composite(this, SWT.NONE);
		GridLayout topLayout = new GridLayout(4, false);
		topLayout.marginHeight = 0;
		topRow.setLayout(topLayout);
		topRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.toolbarArea = new Composite(topRow, SWT.NONE);
		this.statusLine = new StatusLine(topRow);
		this.elapsedLabel = new ElapsedLabel(topRow, SWT.NONE);
		this.pagingBar = new ToolBar(topRow, SWT.FLAT | SWT.RIGHT);
		this.createPagingItems();
	}

	public Connection2 getConnection() {
		return connection;
	}

	public void setConnection(Connection2 connection) {
		this.connection = connection;
	}

	/**
	 * The index of the first document on display.
	 */
	public int getCurrentOffset() {
		return currentOffset;
	}

	/**
	 * F5 anywhere in the control reads the page on display again.
	 */
	protected void initKeyBindings(Control control) {
		Listener reload = event -> {
			if (event.keyCode == SWT.F5 && !this.isDisposed() && isInside(event.display.getFocusControl())) {
				this.commitEdits();
				this.loadDocuments(this.pageSize, this.currentOffset);
			}
		};
		control.getDisplay().addFilter(SWT.KeyDown, reload);
		control.addDisposeListener(event -> event.display.removeFilter(SWT.KeyDown, reload));
	}

	private boolean isInside(Control focus) {
		for (Control c = focus; c != null; c = c.getParent()) {
			if (c == this) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The context menu of the documents.
	 */
	protected void registerTreeListener(DocsResultView view) {
		Menu menu = new Menu(documentsView.getTree());
		documentsView.getTree().setMenu(menu);
		menu.addListener(SWT.Show, event -> {
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
			TreeItem[] selection = documentsView.getTree().getSelection();
			view.fillContextMenu(menu, new ContextMenuTarget(selection.length == 0 ? null : topDocument(selection[0])));
		});
	}

	/**
	 * In the table a double click views the document (in the tree it expands the row).
	 */
	protected void registerTableListener(DocsResultView view) {
		documentsView.getTree().addListener(SWT.DefaultSelection, event -> {
			if (documentsView.isTableView()) {
				view.viewDocument();
			}
		});
	}

	protected void registerSelectionListener(DocsResultView view) {
		documentsView.getTree().addListener(SWT.Selection, event -> view.updateActions());
	}

	private static BsonEntry topDocument(TreeItem item) {
		while (item.getParentItem() != null) {
			item = item.getParentItem();
		}
		return (BsonEntry) item.getData();
	}

	protected void setViewType(ResultSource viewType) {
		documentsView.setViewType(viewType);
		if (currentResults != null) {
			documentsView.setDocuments(currentResults.getDocuments(), currentOffset);
		}
	}

	protected void updateViewButtons() {
		treeItem.setSelection(documentsView.isTreeView());
		tableItem.setSelection(documentsView.isTableView());
	}

	/**
	 * First, previous and next page, reload, tree/table view and read-only.
	 */
	protected void createPagingItems() {
		firstItem = pagingItem("|<", "Show first page of results", () -> requestRange(0, pageSize));
		previousItem = pagingItem("<", "Show previous page of results", () -> requestRange(Math.max(0, currentOffset - pageSize), pageSize));
		nextItem = pagingItem(">", "Show next page of results", () -> requestRange(currentOffset + pageSize, pageSize));
		pagingItem("Reload", "Read the page again", () -> loadDocuments(pageSize, currentOffset));
		treeItem = new ToolItem(pagingBar, SWT.RADIO);
		treeItem.setText("Tree");
		treeItem.addListener(SWT.Selection, event -> {
			if (treeItem.getSelection()) {
				setViewType(ResultSource.TREE_VIEW);
			}
		});
		tableItem = new ToolItem(pagingBar, SWT.RADIO);
		tableItem.setText("Table");
		tableItem.addListener(SWT.Selection, event -> {
			if (tableItem.getSelection()) {
				setViewType(ResultSource.TABLE_VIEW);
			}
		});
		readOnlyItem = new ToolItem(pagingBar, SWT.CHECK);
		readOnlyItem.setText("Read-only");
		readOnlyItem.setToolTipText("Forbid changes to the documents");
		readOnlyItem.addListener(SWT.Selection, event -> {
			if (AppContext.confirmUnlock(getShell(), AppFeature.READ_ONLY_LOCK)) {
				readOnly = readOnlyItem.getSelection();
				applyReadOnly(readOnly);
			} else {
				readOnlyItem.setSelection(readOnly);
			}
		});
	}

	private ToolItem pagingItem(String text, String tooltip, Runnable action) {
		ToolItem item = new ToolItem(pagingBar, SWT.PUSH);
		item.setText(text);
		item.setToolTipText(tooltip);
		item.setEnabled(false);
		item.addListener(SWT.Selection, event -> {
			commitEdits();
			action.run();
		});
		pagingItems.add(item);
		return item;
	}

	/**
	 * The item that shows the connection of this view in the connection tree.
	 */
	protected ToolItem createOpenConnectionItem(ToolBar toolBar) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setImage(IconLoader.getImage(IconName.OpenConnectionsTreeConnection));
		item.setToolTipText("Show the connection in the connection tree");
		return item;
	}

	public void openConnection() {
		if (connection != null && AppWindow.getInstance() != null) {
			AppWindow.getInstance().expandConnection(connection);
		}
	}

	/**
	 * The item that shows or hides the search bar.
	 */
	protected ToolItem createSearchItem(ToolBar toolBar) {
		ToolItem item = new ToolItem(toolBar, SWT.CHECK);
		item.setImage(IconLoader.getImage(IconName.InTableSearch));
		item.setToolTipText("Search in the documents");
		item.setEnabled(false);
		item.addListener(SWT.Selection, event -> documentsView.getSearchBar().setActive(item.getSelection()));
		return item;
	}

	/**
	 * Items that change documents: read-only mode disables them.
	 */
	protected void registerWriteItems(ToolItem... items) {
		writeItems.addAll(Arrays.asList(items));
	}

	/**
	 * Paging items follow the position of the page: first and previous need a page before it,
	 * next a page after it.
	 */
	public void updateActions() {
		boolean idle = !busy;
		enable(firstItem, idle && currentOffset > 0);
		enable(previousItem, idle && currentOffset > 0);
		enable(nextItem, idle && !isLastPage());
		for (ToolItem item : pagingItems) {
			if (item != firstItem && item != previousItem && item != nextItem) {
				enable(item, idle);
			}
		}
	}

	public void setActionsEnabled(boolean enabled) {
		for (ToolItem item : pagingItems) {
			enable(item, enabled);
		}
		for (ToolItem item : writeItems) {
			enable(item, enabled && !isReadOnly());
		}
		if (enabled) {
			updateActions();
		}
	}

	private static void enable(ToolItem item, boolean enabled) {
		if (item != null && !item.isDisposed()) {
			item.setEnabled(enabled);
		}
	}

	/**
	 * The page on display is the last when all documents were read and none lies after it.
	 */
	protected boolean isLastPage() {
		return exhausted && currentOffset + pageSize > pageCache.getLastIndex();
	}

	protected void applyReadOnly(boolean readOnly) {
		readOnlyItem.setSelection(readOnly);
		for (ToolItem item : writeItems) {
			enable(item, !readOnly);
		}
	}

	/**
	 * Read-only when the user chose it or when the collection is a view.
	 */
	@Override
	public boolean isReadOnly() {
		return readOnly || (connection != null && databaseName != null && collectionName != null
				&& connection.getReadOnly(databaseName, collectionName));
	}

	public abstract void loadDocuments(int pageSize, int offset);

	protected boolean canLoad() {
		return !isDisposed() && connection != null;
	}

	protected void cancelPendingJob() {
		if (pendingJob instanceof QueryJob) {
			((QueryJob) pendingJob).cancel();
		}
		pendingJob = null;
		busy = false;
	}

	protected void clearResults() {
		pageCache.clear(0);
		currentResults = null;
		openQuery = null;
		exhausted = false;
		requestedCount = 0;
		currentOffset = 0;
		documentsView.clear();
		statusLine.setMessage("");
	}

	/**
	 * The job becomes the one whose documents are shown; a job not yet running is started.
	 */
	protected void startJob(JobState job) {
		pendingJob = job;
		busy = true;
		if (job instanceof QueryJob) {
			QueryJob queryJob = (QueryJob) job;
			requestedCount = queryJob.readStart + queryJob.count;
			if (!queryJob.started) {
				queryJob.start();
			}
		}
	}

	protected void onJobStarted() {
		updateActions();
	}

	protected void showProgress(String message, boolean cancellable, boolean indeterminate) {
		statusLine.setMessage(message + " ...");
	}

	protected boolean isLive() {
		return false;
	}

	public abstract JobState createRefreshJob(boolean aggregate, ResultsPanelBase resultsPanel);

	/**
	 * Called on the display thread when a job has read its documents; only the pending job counts.
	 */
	void jobFinished(QueryJob job) {
		if (isDisposed() || job != pendingJob || job.isCancelled()) {
			return;
		}
		pendingJob = null;
		busy = false;
		jobRunning = false;
		awaitingResults = false;
		ElapsedTimer.stop(elapsedTimer);
		if (job.error != null) {
			setActionsEnabled(true);
			statusLine.setMessage("");
			ErrorDialogs.showError(getShell(), "Retrieve Documents", "Couldn't retrieve documents", job.error);
			return;
		}
		if (job.newRead) {
			pageCache.clear(job.readStart);
		}
		pageCache.addAll(job.documents);
		openQuery = job.query;
		exhausted = job.exhausted;
		requestedCount = exhausted ? pageCache.getLastIndex() + 1 : job.readStart + job.count;
		showRange(job.showFrom, job.showCount);
	}

	protected boolean hasOpenCursor() {
		return openQuery != null && openQuery.isCursorOpen();
	}

	protected void showPage(int offset, int count) {
		showRange(offset, count);
	}

	/**
	 * Shows documents of the page cache.
	 */
	protected void showRange(int from, int count) {
		currentOffset = from;
		DocResultSet results = new DocResultSet(openQuery);
		results.setConnection(connection);
		results.addRecords(pageCache.getRange(from, count));
		showResults(results, false);
	}

	public abstract void requestRange(int from, int count);

	/**
	 * The number of documents from index 0 that the reads so far asked for (all there are, once the
	 * cursor is exhausted).
	 */
	protected int getRequestedCount() {
		return requestedCount;
	}

	protected boolean isExhausted() {
		return exhausted;
	}

	protected void updateStatusMessage() {
		statusLine.setMessage(getStatusMessage());
	}

	/**
	 * E.g. "Documents 51 to 100", with "of N" once all documents were read; null before results.
	 */
	public String getStatusMessage() {
		if (currentResults == null) {
			return null;
		}
		int shown = currentResults.getDocuments().size();
		if (shown == 0) {
			return "No documents";
		}
		return "Documents " + (currentOffset + 1) + " to " + (currentOffset + shown) + (exhausted ? " of " + (pageCache.getLastIndex() + 1) : "");
	}

	public void refreshView() {
		layout(true, true);
	}

	public void showResults(DocResultSet results, boolean fitColumns) {
		currentResults = results;
		documentsView.setDocuments(results == null ? new ArrayList<>() : results.getDocuments(), currentOffset);
		setActionsEnabled(true);
		updateStatusMessage();
	}

	protected void selectRow(int index) {
		documentsView.selectRow(index);
	}

	public abstract String getQueryText();

	protected void fillContextMenu(Menu menu, ContextMenuTarget target) {
		MenuItem view = new MenuItem(menu, SWT.PUSH);
		view.setText("View Document");
		view.setEnabled(target.document != null);
		view.addListener(SWT.Selection, event -> viewDocument());
	}

	protected ExportFormat getDocumentFormat() {
		return ResultSourceRegistry.getInstance().getJsonFormat();
	}

	/**
	 * The first open JSON editor of this view with unsaved changes and how many there are. This
	 * view edits documents in modal dialogs, so none stays open: (null, 0).
	 */
	protected Pair<BaseDialog, Integer> getDirtyEditors() {
		return new Pair<>(null, 0);
	}

	public abstract AttributeSource createAttributeSource();

	/**
	 * Documents are edited in dialogs that save on OK, so no edit waits here to be committed.
	 */
	public void commitEdits() {
	}

	// Document actions of the toolbar. They act on the selected documents of the page.

	private MongoCollection<Document> collection() {
		return connection.getDatabase(databaseName).getCollection(collectionName);
	}

	private List<BsonEntry> selectedOrWarn(String title) {
		List<BsonEntry> selected = documentsView.getSelectedDocuments();
		if (selected.isEmpty()) {
			ErrorDialogs.show(getShell(), title, "Please select a document.");
		}
		return selected;
	}

	private static String json(BsonEntry document) {
		return DocumentConverter.convert(document).toJson();
	}

	public void viewDocument() {
		List<BsonEntry> selected = selectedOrWarn("View Document");
		if (!selected.isEmpty()) {
			MessageDialog.openInformation(getShell(), "View Document", json(selected.get(0)));
		}
	}

	/**
	 * The document's JSON in an editor; OK replaces the document (a new one is inserted).
	 */
	public void editDocument() {
		List<BsonEntry> selected = selectedOrWarn("Edit Document");
		if (selected.isEmpty()) {
			return;
		}
		BsonEntry document = selected.get(0);
		String text = askText("Edit Document", "Document (JSON):", json(document));
		if (text == null) {
			return;
		}
		try {
			Document edited = JsonInput.parseQuery(text);
			if (document.newlyAdded || !edited.containsKey("_id")) {
				collection().insertOne(edited);
			} else {
				collection().replaceOne(Filters.eq("_id", edited.get("_id")), edited);
			}
			loadDocuments(pageSize, currentOffset);
		} catch (Exception e) {
			ErrorDialogs.showError(getShell(), "Edit Document", "Couldn't save the document", e);
		}
	}

	/**
	 * An update (e.g. {$set: {a: 1}}) applied to the selected documents.
	 */
	public void showUpdateDialog() {
		List<BsonEntry> selected = selectedOrWarn("Update Documents");
		if (selected.isEmpty()) {
			return;
		}
		String text = askText("Update Documents", "Update for " + selected.size() + " document(s):", "{$set: {}}");
		if (text == null) {
			return;
		}
		try {
			collection().updateMany(idFilter(selected), JsonInput.parseUpdate(text, false));
			loadDocuments(pageSize, currentOffset);
		} catch (Exception e) {
			ErrorDialogs.showError(getShell(), "Update Documents", "Couldn't update the documents", e);
		}
	}

	public void showRemoveDialog() {
		List<BsonEntry> selected = selectedOrWarn("Delete Documents");
		if (selected.isEmpty() || !MessageDialog.openConfirm(getShell(), "Delete Documents",
				"Delete " + selected.size() + " document(s) from " + collectionName + "?")) {
			return;
		}
		try {
			collection().deleteMany(idFilter(selected));
			loadDocuments(pageSize, currentOffset);
		} catch (Exception e) {
			ErrorDialogs.showError(getShell(), "Delete Documents", "Couldn't delete the documents", e);
		}
	}

	private static Bson idFilter(List<BsonEntry> documents) {
		List<Object> ids = new ArrayList<>();
		for (BsonEntry document : documents) {
			ids.add(DocumentConverter.convert(document).get("_id"));
		}
		return Filters.in("_id", ids);
	}

	private String askText(String title, String message, String initial) {
		InputDialog dialog = new InputDialog(getShell(), title, message, initial, null) {
			@Override
			protected int getInputTextStyle() {
				return SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP;
			}

			@Override
			protected boolean isResizable() {
				return true;
			}
		};
		return dialog.open() == Window.OK ? dialog.getValue() : null;
	}
}
