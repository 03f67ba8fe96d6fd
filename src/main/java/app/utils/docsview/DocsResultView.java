/*
 * Shows a query's documents a page at a time in a tree, table or JSON view, with paging, view and
 * read-only controls in a toolbar row above them. Documents read so far sit in pageCache by their
 * index. startJob makes a QueryJob the pending one, and jobFinished accepts only that job: it
 * fills the cache, updates exhausted and requestedCount, and shows the requested range through
 * showRange and showResults. currentOffset, exhausted and the cache together decide which paging
 * items are enabled and what the status line says. Edits go through the documents controller from
 * controller(), which carries the isReadOnly test; inserts, removals and bulk updates end by
 * reading the page again.
 */
package app.utils.docsview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.mongodb.client.model.Filters;

import app.capture.CaptureFlags;
import app.eldanex.gui.AppWindow;
import app.utils.AppFeature;
import app.utils.DocResultSet;
import app.utils.FormatterFactory;
import t3.utils.AppContext;
import t3.utils.ConvertedDocument;
import t3.utils.FieldRules;
import t3.utils.PreferenceStore;
import t3.utils.ResultsPanelBase;
import t3.utils.actions.AccessibilityUtils;
import t3.utils.actions.KeyBindings;
import t3.utils.actions.SupportedFeature;
import t3.utils.actions.UiEvent;
import t3.utils.attributes.AttributeSource;
import t3.utils.bson.DocumentConverter;
import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.connman.Connection2;
import t3.utils.docsview.editors.FieldEditingSupport;
import t3.utils.docsview.tableview.DocumentRow;
import t3.utils.docsview.tableview.TableEditController;
import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.document.RowSet;
import t3.utils.export.ExportFormat;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.json.BaseDialog;
import t3.utils.json.JsonEditorDialog;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.mongo.tasks.AsyncCallback;
import t3.utils.props.ResultSource;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.text.JsonInput;
import t3.utils.timing.ElapsedLabel;
import t3.utils.timing.ElapsedTimer;

/**
 * A view of the documents of a query, one page at a time: a toolbar row (actions, status line,
 * elapsed time, paging), then the documents as a tree, a table or JSON. The documents read so far
 * are kept in the page cache; pages outside it are read by query jobs (see QueryJob), which hand
 * their documents back through jobFinished. Ranges are given as first index and count. Documents
 * are edited in JSON editors and, in the table, in their cells, through the documents controller.
 */
public abstract class DocsResultView extends DocsPanel implements DocumentActions {

	/**
	 * Choices offered in the page-size combo; changePageSize also accepts any other positive
	 * number typed into it.
	 */
	private static final String[] PAGE_SIZES = { "10", "20", "50", "100", "200", "500", "1000" };

	/**
	 * Documents per page: the count of each paging request and the step of previous and next;
	 * getCount returns it too.
	 */
	protected int pageSize;
	protected PreferenceStore preferences;
	protected TreeViewSettings viewSettings = new TreeViewSettings();
	protected DisplayMode displayMode;
	protected ToolBar pagingBar;
	protected final List<ToolItem> pagingItems = new ArrayList<>();
	protected Composite toolbarArea;
	protected String databaseName;
	protected String collectionName;
	/** True while a job reads documents. */
	protected boolean busy = false;
	protected ElapsedLabel elapsedLabel;
	protected ElapsedTimer elapsedTimer;
	protected final QueryJobs queryJobs = new QueryJobs();
	protected boolean jobRunning = false;
	protected boolean awaitingResults = false;
	/**
	 * Documents read so far, by their index in the result. jobFinished fills it, showRange takes
	 * pages from it, and its last index gives the total once exhausted.
	 */
	protected final PageCache pageCache = new PageCache();
	/** A view shown inside this one, whose status is shown instead; none here. */
	protected DocsResultView childView = null;
	protected StatusLine statusLine;
	/**
	 * What is on display; null before the first results and after clearResults, in which case
	 * getStatusMessage returns null.
	 */
	protected DocResultSet currentResults;
	protected Image exportImage;

	private final ConnectionCallbackBase callbackBase;
	private final AppFeature feature;
	private Connection2 connection;
	/**
	 * The job whose documents are awaited; jobFinished ignores any other job, so a superseded job
	 * can't overwrite the page.
	 */
	private JobState pendingJob;
	/**
	 * Query whose documents the page cache holds; showResults clears everything when results come
	 * from another source.
	 */
	private AbstractQuery openQuery;
	/**
	 * Index of the first document shown; showRange sets it before showResults places the rows by
	 * it, and clearResults resets it to 0.
	 */
	private int currentOffset = 0;
	/**
	 * See getRequestedCount; startJob sets it from the job's range and jobFinished corrects it
	 * once the cursor is exhausted.
	 */
	private int requestedCount = 0;
	/**
	 * True once a job reported that the cursor has no more documents; only then do isLastPage and
	 * the status line rely on the cache's last index.
	 */
	private boolean exhausted = false;
	/**
	 * The user's read-only choice, from the Read-only tool item or setReadOnly.
	 */
	private boolean readOnly = false;
	/**
	 * Kept true only together with readOnly (see setReadOnly).
	 */
	private boolean restricted = false;
	private final List<ToolItem> writeItems = new ArrayList<>();
	/**
	 * JSON editors opened by this view; openEditor registers each one and passes a callback that
	 * removes it, and getDirtyEditors also drops any whose shell is gone.
	 */
	private final List<JsonEditorDialog> openEditors = new ArrayList<>();
	private final List<Runnable> selectionListeners = new ArrayList<>();
	private ToolItem firstItem;
	private ToolItem previousItem;
	private ToolItem nextItem;
	private ToolItem treeItem;
	private ToolItem tableItem;
	private ToolItem jsonItem;
	private Combo pageSizeCombo;
	private DocsJsonView jsonView;
	private ViewMode viewMode = ViewMode.TREE;
	/**
	 * Documents selected before a switch of view mode; setViewMode applies them once and then
	 * clears them.
	 */
	private List<BsonEntry> storedSelection = new ArrayList<>();

	/**
	 * feature: the licensed feature this view belongs to.
	 */
	protected DocsResultView(Composite parent, int style, ConnectionCallbackBase callbackBase, AppFeature feature) {
		super(parent, style);
		this.callbackBase = callbackBase;
		this.feature = feature;
		this.resultsView = this;
		this.displayMode = ResultSourceRegistry.getInstance().getDisplayMode();
		this.exportImage = IconLoader.getImage(IconName.GlobalToolBarExport);
		// The top row is a three-column grid: toolbar area, status line and elapsed time side by
		// side, with the paging bar below spanning all three columns.
		Composite topRow = new Composite(this, SWT.NONE);
		GridLayout topLayout = new GridLayout(3, false);
		topLayout.marginHeight = 0;
		topRow.setLayout(topLayout);
		topRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.toolbarArea = new Composite(topRow, SWT.NONE);
		this.statusLine = new StatusLine(topRow);
		this.elapsedLabel = new ElapsedLabel(topRow, SWT.NONE);
		this.pagingBar = new ToolBar(topRow, SWT.FLAT | SWT.RIGHT);
		this.pagingBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 3, 1));
		// The paging items are added to pagingBar, so the bar must exist first; they start
		// disabled until results arrive.
		this.createPagingItems();
		// the JSON editors go with the view, their changes unsaved
		addDisposeListener(event -> List.copyOf(openEditors).forEach(editor -> editor.getShell().dispose()));
	}

	public Connection2 getConnection() {
		return connection;
	}

	public void setConnection(Connection2 connection) {
		this.connection = connection;
	}

	/** The database and collection whose documents the view shows and changes. */
	public void setNamespace(String databaseName, String collectionName) {
		this.databaseName = databaseName;
		this.collectionName = collectionName;
	}

	/**
	 * The index of the first document on display.
	 */
	public int getCurrentOffset() {
		return currentOffset;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	/** The page size. */
	@Override
	public int getCount() {
		return pageSize;
	}

	/** The view the documents are shown in (also once the view is disposed). */
	@Override
	public ResultSource getResultSource() {
		// Derived from the viewMode field, not from the tool items (compare getSelectedViewMode).
		return viewMode == ViewMode.JSON ? ResultSource.JSON_VIEW : viewMode == ViewMode.TABLE ? ResultSource.TABLE_VIEW : ResultSource.TREE_VIEW;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Only the stored size and the combo text change; nothing is read again until the next load.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		if (pageSizeCombo != null) {
			pageSizeCombo.setText(String.valueOf(pageSize));
		}
	}

	public ToolItem getReadOnlyItem() {
		return readOnlyItem;
	}

	public void setStatus(String message) {
		statusLine.setMessage(message);
	}

	/** The runnable is told whenever the selected documents change. */
	public void onSelectionChanged(Runnable listener) {
		selectionListeners.add(listener);
	}

	/**
	 * F5 anywhere in the control reads the page on display again.
	 */
	protected void initKeyBindings(Control control) {
		// A display filter sees F5 before the focused widget does, so the key works in every
		// child; isInside limits it to focus inside this view.
		Listener reload = event -> {
			if (event.keyCode == SWT.F5 && !this.isDisposed() && isInside(event.display.getFocusControl())) {
				reload();
			}
		};
		control.getDisplay().addFilter(SWT.KeyDown, reload);
		// The filter belongs to the display and would outlive the control, so it is removed when
		// the control is disposed.
		control.addDisposeListener(event -> event.display.removeFilter(SWT.KeyDown, reload));
	}

	private boolean isInside(Control focus) {
		// Walks from the focused control up through its parents; a null focus gives false.
		for (Control c = focus; c != null; c = c.getParent()) {
			if (c == this) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The context menu and the shortcuts of the documents; in the table, cells are edited in place
	 * where the licence allows it.
	 */
	protected void registerTreeListener(DocsResultView view) {
		// The menu is emptied and rebuilt on each Show, so its items match the current selection
		// and pointer position.
		Menu menu = new Menu(documentsView.getTree());
		documentsView.getTree().setMenu(menu);
		// A one-element array lets the MenuDetect listener hand the pointer position to the Show
		// listener; the position is converted from display to tree coordinates.
		Point[] clicked = { null };
		documentsView.getTree().addListener(SWT.MenuDetect, event -> clicked[0] = documentsView.getTree().toControl(event.x, event.y));
		menu.addListener(SWT.Show, event -> {
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
			List<BsonEntry> selection = documentsView.getSelectedDocuments();
			DocumentNode node = clicked[0] == null ? null : documentsView.getNodeAt(clicked[0].x, clicked[0].y);
			// The target's document is the first selected document and its node is the one under
			// the pointer; either may be null.
			view.fillContextMenu(menu, new ContextMenuTarget(selection.isEmpty() ? null : selection.get(0), node));
		});
		KeyBindings.bind(documentsView.getTree(), actionMap());
		documentsView.setTableEditing(this::tableEditing);
	}

	private EditingSupport tableEditing(org.eclipse.jface.viewers.TreeViewer viewer, t3.utils.docsview.tableview.ColumnRef column) {
		// A cell may be edited only while the view isn't read-only and its row's document isn't
		// newly added; the policy is consulted for each cell.
		column.setEditPolicy((ref, row) -> !isReadOnly() && !row.getRootNode().newlyAdded);
		FieldEditingSupport handler = new FieldEditingSupport(new TableEditController(this), new FieldRules(), column);
		// JFace adapter that forwards each of its four calls to the field editing handler of this
		// column.
		return new EditingSupport(viewer) {
			@Override
			protected CellEditor getCellEditor(Object element) {
				return handler.getCellEditor(element, viewer.getTree());
			}

			@Override
			protected boolean canEdit(Object element) {
				return handler.canEdit(element);
			}

			@Override
			protected Object getValue(Object element) {
				return handler.getValue(element);
			}

			@Override
			protected void setValue(Object element, Object value) {
				handler.setValue(element, value);
			}
		};
	}

	/** The shortcuts of the document actions in the tree and the table. */
	private UiEvent actionMap() {
		// Edit, insert and remove shortcuts are enabled only while canEdit holds; copy, view and
		// select-all are bound without a condition.
		UiEvent map = new UiEvent();
		map.on(SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT).execute(() -> copySelection(CopyFormat.VALUE_AS_TEXT));
		map.on(SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE).execute(() -> copySelection(CopyFormat.VALUE));
		map.on(SupportedFeature.MAIN_MENU_EDIT_COPY_FIELD).execute(() -> copySelection(CopyFormat.FIELD));
		map.on(SupportedFeature.MAIN_MENU_EDIT_COPY_PATH).execute(() -> copySelection(CopyFormat.FIELD_PATH));
		map.on(SupportedFeature.MAIN_MENU_EDIT_COPY_DOCUMENT).execute(this::copyDocuments);
		map.on(SupportedFeature.GENERAL_SELECT_ALL).execute(this::selectAll);
		map.on(SupportedFeature.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT).enabledWhen(this::canEdit).execute(this::editDocument);
		map.on(SupportedFeature.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT).execute(this::viewDocument);
		map.on(SupportedFeature.MAIN_MENU_COLLECTION_INSERT_DOCUMENT).enabledWhen(this::canEdit).execute(this::insertDocument);
		map.on(SupportedFeature.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT).enabledWhen(this::canEdit).execute(this::removeDocuments);
		return map;
	}

	/**
	 * In the table a double click views the document (in the tree it expands the row).
	 */
	protected void registerTableListener(DocsResultView view) {
		// DefaultSelection comes from a double click or Enter; only the table turns it into
		// viewing the document.
		documentsView.getTree().addListener(SWT.DefaultSelection, event -> {
			if (documentsView.isTableView()) {
				view.viewDocument();
			}
		});
	}

	protected void registerSelectionListener(DocsResultView view) {
		// Each selection change recomputes the tool items and notifies the selection listeners
		// through updateActions.
		documentsView.getTree().addListener(SWT.Selection, event -> view.updateActions());
	}

	protected void setViewType(ResultSource viewType) {
		// Anything but JSON or table maps to the tree.
		setViewMode(viewType == ResultSource.JSON_VIEW ? ViewMode.JSON : viewType == ResultSource.TABLE_VIEW ? ViewMode.TABLE : ViewMode.TREE);
	}

	protected void updateViewButtons() {
		treeItem.setSelection(viewMode == ViewMode.TREE);
		tableItem.setSelection(viewMode == ViewMode.TABLE);
		jsonItem.setSelection(viewMode == ViewMode.JSON);
	}

	/**
	 * First, previous and next page, reload, page size, tree/table/JSON view and read-only.
	 */
	protected void createPagingItems() {
		// Each paging item starts disabled; updateActions enables them according to busy and the
		// page position.
		firstItem = pagingItem("|<", "Show first page of results", new FirstPageListener(this));
		previousItem = pagingItem("<", "Show previous page of results", new ViewActionListener(this));
		nextItem = pagingItem(">", "Show next page of results", new NextPageListener(this));
		pagingItem("Reload", "Read the page again (F5)", new ReloadListener(this));
		// A separator item holds the page-size combo as its control, with a fixed width of 80
		// pixels.
		ToolItem sizeItem = new ToolItem(pagingBar, SWT.SEPARATOR);
		pageSizeCombo = new Combo(pagingBar, SWT.DROP_DOWN);
		pageSizeCombo.setItems(PAGE_SIZES);
		pageSizeCombo.setToolTipText("Documents per page");
		// Selection fires when a size is picked from the list, DefaultSelection on Enter after
		// typing one.
		pageSizeCombo.addListener(SWT.Selection, event -> changePageSize());
		pageSizeCombo.addListener(SWT.DefaultSelection, event -> changePageSize());
		sizeItem.setControl(pageSizeCombo);
		sizeItem.setWidth(80);
		treeItem = viewItem("Tree");
		tableItem = viewItem("Table");
		jsonItem = viewItem("JSON");
		readOnlyItem = new ToolItem(pagingBar, SWT.CHECK);
		readOnlyItem.setText("Read-only");
		readOnlyItem.setToolTipText("Forbid changes to the documents");
		readOnlyItem.addListener(SWT.Selection, event -> {
			// Toggling read-only needs confirmUnlock; if it is refused, the check box is put back
			// to the kept state so readOnly and the item agree.
			if (AppContext.confirmUnlock(getShell(), AppFeature.READ_ONLY_LOCK)) {
				readOnly = readOnlyItem.getSelection();
				applyReadOnly(readOnly);
			} else {
				readOnlyItem.setSelection(readOnly);
			}
		});
	}

	private ToolItem viewItem(String text) {
		ToolItem item = new ToolItem(pagingBar, SWT.RADIO);
		item.setText(text);
		item.addSelectionListener(new ViewSwitchListener(this));
		return item;
	}

	private void changePageSize() {
		try {
			// Worked: offset 120 and new size 50 give 120 / 50 * 50 = 100, so the new page (101 to
			// 150) still holds the first document shown before.
			int size = Integer.parseInt(pageSizeCombo.getText().trim());
			if (size > 0 && size != pageSize) {
				pageSize = size;
				loadDocuments(pageSize, currentOffset / size * size);
			}
		} catch (NumberFormatException e) {
			pageSizeCombo.setText(String.valueOf(pageSize));
		}
	}

	private ToolItem pagingItem(String text, String tooltip, org.eclipse.swt.events.SelectionListener action) {
		// Push items start disabled and are listed in pagingItems so that updateActions and
		// setActionsEnabled reach them.
		ToolItem item = new ToolItem(pagingBar, SWT.PUSH);
		item.setText(text);
		item.setToolTipText(tooltip);
		item.setEnabled(false);
		item.addSelectionListener(action);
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
		// Items added here are then switched by applyReadOnly and setActionsEnabled.
		writeItems.addAll(Arrays.asList(items));
	}

	/**
	 * Paging items follow the position of the page: first and previous need a page before it,
	 * next a page after it.
	 */
	public void updateActions() {
		// Nothing is enabled while a job is busy. Worked: offset 0 disables first and previous,
		// while offset 50 enables them.
		boolean idle = !busy;
		enable(firstItem, idle && currentOffset > 0);
		enable(previousItem, idle && currentOffset > 0);
		enable(nextItem, idle && !isLastPage());
		for (ToolItem item : pagingItems) {
			// Items other than the three position-dependent ones, such as Reload, depend only on
			// busy.
			if (item != firstItem && item != previousItem && item != nextItem) {
				enable(item, idle);
			}
		}
		// Selection listeners are told on each update, including updates caused by paging.
		selectionListeners.forEach(Runnable::run);
	}

	public void setActionsEnabled(boolean enabled) {
		for (ToolItem item : pagingItems) {
			enable(item, enabled);
		}
		for (ToolItem item : writeItems) {
			// Write items also stay disabled in read-only mode.
			enable(item, enabled && !isReadOnly());
		}
		if (enabled) {
			// updateActions then narrows the paging items by position and busy.
			updateActions();
		}
	}

	private static void enable(ToolItem item, boolean enabled) {
		// Null items (before createPagingItems has run) and disposed ones are skipped.
		if (item != null && !item.isDisposed()) {
			item.setEnabled(enabled);
		}
	}

	/**
	 * The page on display is the last when all documents were read and none lies after it.
	 */
	protected boolean isLastPage() {
		// Worked: 150 documents read in all (last index 149) with page size 50; offset 100 gives
		// 150 > 149, the last page, and offset 50 gives 100 > 149, not last. Before exhaustion it
		// is never the last page.
		return exhausted && currentOffset + pageSize > pageCache.getLastIndex();
	}

	protected void applyReadOnly(boolean readOnly) {
		// Write items ignore busy here; setActionsEnabled combines both conditions.
		readOnlyItem.setSelection(readOnly);
		for (ToolItem item : writeItems) {
			enable(item, !readOnly);
		}
	}

	/**
	 * Read-only when the user chose it, when something restricts it, or when the collection is a
	 * view.
	 */
	@Override
	public boolean isReadOnly() {
		// hasReadOnlyRestriction asks the connection on each call, so the result follows the
		// namespace set at the time.
		return readOnly || restricted || hasReadOnlyRestriction();
	}

	@Override
	public boolean hasReadOnlyRestriction() {
		// False until the connection, database and collection are all set.
		return connection != null && databaseName != null && collectionName != null
				&& connection.getReadOnly(databaseName, collectionName);
	}

	@Override
	public void notifyReadOnlyRestriction() {
		showMessage("Read-only", collectionName + " is a view: its documents can't be changed.");
	}

	@Override
	public void setReadOnly(boolean readOnly, boolean restricted) {
		this.readOnly = readOnly;
		// restricted counts only together with readOnly: setReadOnly(false, true) leaves both
		// false.
		this.restricted = restricted && readOnly;
		// applyReadOnly gets the combined state, so a restricted namespace stays read-only even
		// after setReadOnly(false, false).
		applyReadOnly(isReadOnly());
	}

	@Override
	public void updateToolbarState() {
		updateActions();
	}

	/**
	 * An offset of -1 asks for the last page (see showLastPage).
	 */
	public abstract void loadDocuments(int pageSize, int offset);

	protected boolean canLoad() {
		// Loading needs a widget that isn't disposed and a connection.
		return !isDisposed() && connection != null;
	}

	protected void cancelPendingJob() {
		// Only a QueryJob can be cancelled here; any other job is just forgotten.
		if (pendingJob instanceof QueryJob) {
			((QueryJob) pendingJob).cancel();
		}
		pendingJob = null;
		// busy is cleared so that the tool items can be enabled again.
		busy = false;
	}

	protected void clearResults() {
		// clear(0) drops every cached document from index 0 on; the paging state is reset with it.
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
		// The job becomes pending before it is started, so even a fast finish passes the
		// pendingJob check in jobFinished.
		pendingJob = job;
		busy = true;
		if (job instanceof QueryJob) {
			QueryJob queryJob = (QueryJob) job;
			// Worked: readStart 100 and count 50 give 150; jobFinished corrects this once the
			// cursor is exhausted.
			requestedCount = queryJob.readStart + queryJob.count;
			// A job that is already running is adopted as it is, not started a second time.
			if (!queryJob.started) {
				queryJob.start();
			}
		}
	}

	protected void onJobStarted() {
		updateActions();
	}

	protected void showProgress(String message, boolean cancellable, boolean indeterminate) {
		// Progress is shown only as the message with " ..." appended in the status line.
		statusLine.setMessage(message + " ...");
	}

	@Override
	public void hideProgress() {
		// Hiding progress puts the page's status message back.
		updateStatusMessage();
	}

	protected boolean isLive() {
		return false;
	}

	public abstract JobState createRefreshJob(boolean aggregate, ResultsPanelBase resultsPanel);

	/**
	 * Called on the display thread when a job has read its documents; only the pending job counts.
	 */
	void jobFinished(QueryJob job) {
		// Results for a disposed view, for a job superseded by a later startJob, and for a
		// cancelled job are dropped.
		if (isDisposed() || job != pendingJob || job.isCancelled()) {
			return;
		}
		// Cleared before showing, so that showResults can enable the tool items.
		pendingJob = null;
		busy = false;
		jobRunning = false;
		awaitingResults = false;
		ElapsedTimer.stop(elapsedTimer);
		// On error the cache and the page on display stay as they were; only the actions come
		// back, and a dialog shows the error.
		if (job.error != null) {
			setActionsEnabled(true);
			statusLine.setMessage("");
			ErrorDialogs.showError(getShell(), "Retrieve Documents", "Couldn't retrieve documents", job.error);
			return;
		}
		// A new read replaces everything from its first index on, so documents cached from an
		// older cursor aren't mixed in.
		if (job.newRead) {
			pageCache.clear(job.readStart);
		}
		pageCache.addAll(job.documents);
		openQuery = job.query;
		exhausted = job.exhausted;
		// Worked: when exhausted with last index 149 this gives 150; otherwise readStart 100 plus
		// count 50 also gives 150, however many documents the cursor holds.
		requestedCount = exhausted ? pageCache.getLastIndex() + 1 : job.readStart + job.count;
		// Shows the range the job was asked to show, which may differ from the range it read.
		showRange(job.showFrom, job.showCount);
	}

	protected boolean hasOpenCursor() {
		// False when nothing was read or when the query's cursor is closed.
		return openQuery != null && openQuery.isCursorOpen();
	}

	protected void showPage(int offset, int count) {
		showRange(offset, count);
	}

	/**
	 * Shows documents of the page cache.
	 */
	protected void showRange(int from, int count) {
		// Must be set before showResults, which places the rows by currentOffset.
		currentOffset = from;
		// The results' source is openQuery, so showResults keeps the cache instead of clearing it.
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
		// Worked: offset 50 with 50 shown, after all 150 were read, gives "Documents 51 to 100 of
		// 150"; before exhaustion the "of 150" part is left out.
		int shown = currentResults.getDocuments().size();
		if (shown == 0) {
			return "No documents";
		}
		return "Documents " + (currentOffset + 1) + " to " + (currentOffset + shown) + (exhausted ? " of " + (pageCache.getLastIndex() + 1) : "");
	}

	@Override
	public void refreshView() {
		layout(true, true);
	}

	@Override
	public void showResults(DocResultSet results, boolean fitColumns) {
		// Results from another source, including a null source while a query is open, first reset
		// the cache, the offset and the query.
		if (results != null && results.getSource() != openQuery) {
			// results of another source (e.g. current operations) replace the pages read
			clearResults();
		}
		currentResults = results;
		// Null results show an empty page.
		List<BsonEntry> documents = results == null ? new ArrayList<>() : results.getDocuments();
		documentsView.setDocuments(documents, currentOffset);
		// The JSON view is kept in step only once it has been created.
		if (jsonView != null) {
			jsonView.setDocuments(getCurrentPage(), false);
		}
		// Keeps the combo showing the size actually in use after a typed or programmatic change.
		if (!pageSizeCombo.getText().equals(String.valueOf(pageSize))) {
			pageSizeCombo.setText(String.valueOf(pageSize));
		}
		// Showing results ends a busy phase: all actions come back, then are narrowed by position
		// and read-only mode.
		setActionsEnabled(true);
		updateStatusMessage();
	}

	protected void selectRow(int index) {
		documentsView.selectRow(index);
	}

	public abstract String getQueryText();

	/**
	 * The document actions, and the copy actions of the field or document the menu was opened on.
	 */
	protected void fillContextMenu(Menu menu, ContextMenuTarget target) {
		// Document actions need a selected document; the ones that change documents also need
		// canEdit.
		menuItem(menu, "View Document", SupportedFeature.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT, target.document != null, this::viewDocument);
		menuItem(menu, "Edit Document...", SupportedFeature.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT, target.document != null && canEdit(),
				this::editDocument);
		menuItem(menu, "Insert Document...", SupportedFeature.MAIN_MENU_COLLECTION_INSERT_DOCUMENT, canEdit(), this::insertDocument);
		menuItem(menu, "Remove Selected Documents", SupportedFeature.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT, target.document != null && canEdit(),
				this::removeDocuments);
		menuItem(menu, "Update Documents...", SupportedFeature.MAIN_MENU_COLLECTION_UPDATE_DIALOG, target.document != null && canEdit(),
				this::showUpdateDialog);
		menuItem(menu, "Remove Documents...", SupportedFeature.MAIN_MENU_COLLECTION_REMOVE_DIALOG, canEdit(), this::showRemoveDialog);
		new MenuItem(menu, SWT.SEPARATOR);
		// Refresh is enabled only once something has been shown.
		menuItem(menu, "Refresh View", SupportedFeature.MAIN_MENU_VIEW_REFRESH_VIEW, currentResults != null, this::reload);
		new MenuItem(menu, SWT.SEPARATOR);
		SelectionInfo selection = getSelectionInfo();
		// A single field gets four copy formats; several fields get one combined copy as text.
		if (selection.isSingleField()) {
			menuItem(menu, "Copy Value As Text", SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT, true, () -> copySelection(CopyFormat.VALUE_AS_TEXT));
			menuItem(menu, "Copy Value", SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE, true, () -> copySelection(CopyFormat.VALUE));
			menuItem(menu, "Copy Field", SupportedFeature.MAIN_MENU_EDIT_COPY_FIELD, true, () -> copySelection(CopyFormat.FIELD));
			menuItem(menu, "Copy Field Path", SupportedFeature.MAIN_MENU_EDIT_COPY_PATH, true, () -> copySelection(CopyFormat.FIELD_PATH));
		} else if (selection.isMultipleFields()) {
			menuItem(menu, "Copy Selected Items", SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT, true, () -> copySelection(CopyFormat.VALUE_AS_TEXT));
		}
		// Selected documents get one copy item, labelled by whether one or several are selected,
		// next to any field copy items.
		if (selection.isSingleDocument() || selection.isMultipleDocuments()) {
			menuItem(menu, selection.isSingleDocument() ? "Copy Document" : "Copy Selected Documents", SupportedFeature.MAIN_MENU_EDIT_COPY_DOCUMENT,
					true, this::copyDocuments);
		}
		// Enabled only on a DBRef field under the pointer.
		menuItem(menu, "Follow Reference", SupportedFeature.RESULT_VIEWS_FOLLOW_REFERENCE,
				target.node != null && target.node.getType() == FieldType.DBREF, () -> followReference(target.node));
		menuItem(menu, "Select All", SupportedFeature.GENERAL_SELECT_ALL, true, this::selectAll);
	}

	private static void menuItem(Menu menu, String text, SupportedFeature feature, boolean enabled, Runnable action) {
		// Each item is registered for accessibility under its feature and runs its action on
		// selection.
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		AccessibilityUtils.register(item, feature);
		item.setEnabled(enabled);
		item.addListener(SWT.Selection, event -> action.run());
	}

	protected ExportFormat getDocumentFormat() {
		return ResultSourceRegistry.getInstance().getJsonFormat();
	}

	/**
	 * The first open JSON editor of this view with unsaved changes and how many there are.
	 */
	public Pair<BaseDialog, Integer> getDirtyEditors() {
		// Editors whose shell is gone are pruned first, so the count covers open editors only.
		// Worked: three open and two dirty give the first dirty one and 2; none dirty gives null
		// and 0.
		openEditors.removeIf(editor -> editor.getShell() == null || editor.getShell().isDisposed());
		List<JsonEditorDialog> dirty = openEditors.stream().filter(JsonEditorDialog::isDirty).toList();
		return new Pair<>(dirty.isEmpty() ? null : dirty.get(0), dirty.size());
	}

	public abstract AttributeSource createAttributeSource();

	/**
	 * A cell editor of the table that is still open takes its value.
	 */
	@Override
	public void commitEdits() {
		// Paging and reload call this first, so a value typed into a table cell isn't lost when
		// the page is replaced.
		finishEditing(true);
	}

	@Override
	public void finishEditing(boolean commit) {
		// Without an active cell editor nothing happens; commit stores the typed value, otherwise
		// the value is discarded.
		if (documentsView.getViewer().isCellEditorActive()) {
			if (commit) {
				documentsView.getViewer().applyEditorValue();
			} else {
				documentsView.getViewer().cancelEditing();
			}
		}
	}

	@Override
	public void apply() {
		commitEdits();
	}

	/** Fits the columns of the tree or table to their contents. */
	@Override
	public void adjustView() {
		// Works on the columns of the tree widget, which serves both the tree and the table modes.
		for (org.eclipse.swt.widgets.TreeColumn column : documentsView.getTree().getColumns()) {
			column.pack();
		}
	}

	// Paging as the listeners of the paging bar ask for it.

	@Override
	public void showFirstPage() {
		commitEdits();
		// How a range is fetched, from the cache or by a new job, is left to requestRange in
		// subclasses.
		requestRange(0, pageSize);
	}

	@Override
	public void showPreviousPage() {
		commitEdits();
		// Clamped at 0: offset 30 with page size 50 goes back to 0, not -20.
		requestRange(Math.max(0, currentOffset - pageSize), pageSize);
	}

	@Override
	public void showNextPage() {
		commitEdits();
		// No upper bound is checked here; updateActions disables next on the last page.
		requestRange(currentOffset + pageSize, pageSize);
	}

	@Override
	public void showLastPage() {
		commitEdits();
		// Offset -1 asks loadDocuments for the last page.
		loadDocuments(pageSize, -1);
	}

	/** Reads the page on display again. */
	@Override
	public void reload() {
		commitEdits();
		// Goes through loadDocuments rather than requestRange, keeping the offset and the page
		// size.
		loadDocuments(pageSize, currentOffset);
	}

	/** Reads the page on display again; false when nothing was read yet. */
	public boolean reloadIfShown() {
		// Nothing read and nothing shown means there is no page to reload.
		if (openQuery == null && currentResults == null) {
			return false;
		}
		reload();
		return true;
	}

	// The three views of the documents.

	@Override
	public ViewMode getSelectedViewMode() {
		// Read from the tool items, which updateViewButtons keeps in step with setViewMode.
		return jsonItem.getSelection() ? ViewMode.JSON : tableItem.getSelection() ? ViewMode.TABLE : ViewMode.TREE;
	}

	@Override
	public void storeSelection() {
		// Call this before setViewMode; the selection is taken from whichever view is active now.
		storedSelection = viewMode == ViewMode.JSON ? jsonView.getSelectedDocuments() : documentsView.getSelectedDocuments();
	}

	@Override
	public void setViewMode(ViewMode mode) {
		viewMode = mode;
		// Tree and table are one widget with two view types, so its documents are set again after
		// the type changes.
		if (mode != ViewMode.JSON) {
			documentsView.setViewType(mode == ViewMode.TABLE ? ResultSource.TABLE_VIEW : ResultSource.TREE_VIEW);
			if (currentResults != null) {
				documentsView.setDocuments(currentResults.getDocuments(), currentOffset);
			}
		} else if (jsonView == null) {
			jsonView = new DocsJsonView(this, SWT.NONE, this, new FormatterFactory());
			jsonView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			jsonView.setFormat(getDocumentFormat());
			jsonView.setDocuments(getCurrentPage(), false);
		}
		// Hidden controls are excluded from the grid layout so the visible one takes the whole
		// space; layout then recomputes the sizes.
		show(documentsView, mode != ViewMode.JSON);
		if (jsonView != null) {
			show(jsonView, mode == ViewMode.JSON);
		}
		updateViewButtons();
		layout(true, true);
		// Stored documents are revealed in JSON, or selected by their index in the page otherwise;
		// a document not on the page gives index -1.
		for (BsonEntry document : storedSelection) {
			if (mode == ViewMode.JSON) {
				jsonView.revealDocument(document);
			} else {
				documentsView.selectRow(currentResults == null ? -1 : currentResults.getDocuments().indexOf(document));
			}
		}
		// The stored selection applies to one switch only.
		storedSelection = new ArrayList<>();
	}

	private static void show(Control control, boolean shown) {
		// Needs a GridData as the control's layout data.
		control.setVisible(shown);
		((GridData) control.getLayoutData()).exclude = !shown;
	}

	@Override
	public void showTreeView() {
		setViewMode(ViewMode.TREE);
	}

	@Override
	public void showTableView() {
		setViewMode(ViewMode.TABLE);
	}

	@Override
	public void showJsonView() {
		setViewMode(ViewMode.JSON);
	}

	@Override
	public DocsJsonView getJsonView() {
		return jsonView;
	}

	@Override
	public RowSet getCurrentPage() {
		// A new row set on each call, named after the collection and holding the documents on
		// display (empty before results).
		RowSet page = RowSet.forName(collectionName);
		if (currentResults != null) {
			page.addRecords(currentResults.getDocuments());
		}
		return page;
	}

	// Selection and copying.

	private List<BsonEntry> selectedDocuments() {
		// Falls back to the tree or table when the JSON view hasn't been created.
		return viewMode == ViewMode.JSON && jsonView != null ? jsonView.getSelectedDocuments() : documentsView.getSelectedDocuments();
	}

	private List<DocumentNode> selectedNodes() {
		// The JSON view selects only whole documents, so its nodes are documents.
		return viewMode == ViewMode.JSON ? new ArrayList<>(selectedDocuments()) : documentsView.getSelectedNodes();
	}

	/** What is selected: documents, fields, or nothing. */
	public SelectionInfo getSelectionInfo() {
		return new SelectionInfo(selectedNodes(), currentResults != null);
	}

	@Override
	public void selectAll() {
		// In JSON all the text is selected, in the tree or table all the rows.
		if (viewMode == ViewMode.JSON) {
			jsonView.getTextView().getViewer().getTextWidget().selectAll();
		} else {
			documentsView.selectAll();
		}
		updateActions();
	}

	/** Copies the selected field (or several fields and documents) in the given form. */
	@Override
	public void copySelection(CopyFormat format) {
		MongoDocsController controller = controller();
		List<DocumentNode> nodes = selectedNodes();
		if (controller == null || nodes.isEmpty()) {
			return;
		}
		// A single node that isn't a document is copied in the chosen format; documents or several
		// nodes are serialized together, whatever the format.
		toClipboard(nodes.size() == 1 && !(nodes.get(0) instanceof BsonEntry) ? controller.copyToText(nodes.get(0), format)
				: controller.serializeSelection(nodes));
	}

	@Override
	public void copyDocuments() {
		MongoDocsController controller = controller();
		if (controller != null && !selectedDocuments().isEmpty()) {
			toClipboard(controller.serializeSelection(new ArrayList<>(selectedDocuments())));
		}
	}

	private void toClipboard(String text) {
		if (text != null) {
			// The SWT clipboard holds a system resource and is disposed right after use; null text
			// copies nothing.
			Clipboard clipboard = new Clipboard(getDisplay());
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
			clipboard.dispose();
		}
	}

	/** Inserts the documents (JSON, one or several) of the clipboard. */
	@Override
	public void pasteDocuments() {
		Clipboard clipboard = new Clipboard(getDisplay());
		String text = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		// Only text content counts, and nothing is inserted while editing isn't allowed.
		if (text != null && canEdit()) {
			saveDocument(text);
		}
	}

	// Editing documents.

	public MongoDocsController controller() {
		// Null without a callback base or a docs viewer; otherwise the docs viewer carrying this
		// view's read-only test.
		return callbackBase == null || callbackBase.getDocsViewer() == null ? null
				: callbackBase.getDocsViewer().withReadOnlyCheck(this::isReadOnly);
	}

	private List<BsonEntry> selectedOrWarn(String title) {
		List<BsonEntry> selected = selectedDocuments();
		// Warns when nothing is selected but still returns the empty list, so callers must check
		// it.
		if (selected.isEmpty()) {
			ErrorDialogs.show(getShell(), title, "Please select a document.");
		}
		return selected;
	}

	private static String json(BsonEntry document) {
		// Documents are shown and edited as mongo shell JSON.
		return new FormatterFactory().forFormat(ExportFormat.JSON_MONGO_SHELL).format(document, null).text;
	}

	/** The document in a JSON editor whose changes are not saved. */
	@Override
	public void viewDocument() {
		List<BsonEntry> selected = selectedOrWarn("View Document");
		if (!selected.isEmpty()) {
			// The accept callback does nothing, so OK in this editor stores nothing.
			openEditor("View Document", json(selected.get(0)), text -> {
			});
		}
	}

	/**
	 * The document's JSON in an editor; OK stores the changes (a new document is inserted).
	 */
	public void editDocument() {
		// start 0 and end 0 select no text.
		editDocument(0, 0);
	}

	@Override
	public void editDocument(int start, int end) {
		List<BsonEntry> selected = selectedOrWarn("Edit Document");
		if (selected.isEmpty() || !canEdit()) {
			return;
		}
		BsonEntry document = selected.get(0);
		JsonEditorDialog editor = openEditor("Edit Document", json(document), text -> {
			// A document that was only added in the view is inserted; any other is updated from
			// its JSON.
			if (document.newlyAdded) {
				saveDocument(text);
			} else {
				updateDocument(document, text);
			}
		});
		// Worked: start 10 and end 25 select 15 characters from offset 10.
		if (end > start) {
			editor.selectRange(start, end - start);
		}
	}

	@Override
	public void insertDocument() {
		if (canEdit()) {
			// Starts from an empty document template.
			openEditor("Insert Document", "{\n    \n}", this::saveDocument);
		}
	}

	@Override
	public void addDocument() {
		insertDocument();
	}

	private JsonEditorDialog openEditor(String title, String text, java.util.function.Consumer<String> onAccept) {
		// Held in an array so that the close callback can refer to the dialog it belongs to.
		JsonEditorDialog[] editor = { null };
		editor[0] = new JsonEditorDialog(getShell(), connection, databaseName, collectionName, result -> onAccept.accept((String) result),
				() -> busy, () -> openEditors.remove(editor[0]), 900, 700);
		editor[0].setTitle(title + " - " + databaseName + "." + collectionName);
		editor[0].setText(text);
		// Registered before open so that getDirtyEditors and the dispose listener see it.
		openEditors.add(editor[0]);
		editor[0].open();
		return editor[0];
	}

	/** Inserts the document (or the documents of an array) of the JSON text. */
	private void saveDocument(String text) {
		MongoDocsController controller = controller();
		try {
			// An array in the text gives several documents; each one is saved with its own error
			// report.
			List<BsonEntry> documents = new ShellJsonParser().parseDocuments(text.trim(), true);
			for (BsonEntry document : documents) {
				controller.saveDocument(connection, databaseName, collectionName, document,
						(error, entry) -> asyncExecOnUiThread(() -> showErrorDialog("Insert Document", "Couldn't insert the document", (Throwable) error)));
			}
			// The page is read again 300 ms later, without waiting for the saves to finish.
			getDisplay().timerExec(300, this::reload);
		} catch (Exception e) {
			// Text that doesn't parse saves nothing and shows the error.
			showErrorDialog("Insert Document", "Couldn't insert the document", e);
		}
	}

	/** Stores the changes of the document's JSON: changed fields are set, removed ones unset. */
	private void updateDocument(BsonEntry original, String text) {
		MongoDocsController controller = controller();
		// updated[0] receives the updated document, if any; the callback below then puts it on the
		// page.
		BsonEntry[] updated = new BsonEntry[1];
		try {
			controller.updateFromJsonText(connection, databaseName, collectionName, this, original, text, null, new AsyncCallback() {
				private Throwable error;

				@Override
				public void setError(Throwable error) {
					this.error = error;
				}

				@Override
				public void setResult(Object result) {
				}

				@Override
				public void run() {
					// An error takes precedence; with no error and no returned document the page
					// is left as it is.
					if (error != null) {
						showErrorDialog("Edit Document", "Couldn't update the document", error);
					} else if (updated[0] != null) {
						replaceDocument(original, updated[0]);
					}
				}
			}, updated, CaptureFlags.createDefault());
		} catch (Exception e) {
			// Any exception thrown while starting the update is reported as invalid JSON.
			showErrorDialog("Edit Document", "The document is not valid JSON", e);
		}
	}

	/** Shows the document read back after an update in place of the one shown. */
	private void replaceDocument(BsonEntry original, BsonEntry updated) {
		List<BsonEntry> shown = currentResults.getDocuments();
		// Matched with indexOf, that is by equals; a document no longer on the page is not
		// replaced.
		int index = shown.indexOf(original);
		if (index >= 0) {
			shown.set(index, updated);
			// The page is redrawn and the replaced row is selected again.
			showResults(currentResults, false);
			selectRow(index);
		}
	}

	@Override
	public void removeDocument() {
		removeDocuments();
	}

	@Override
	public void removeDocuments() {
		List<BsonEntry> selected = selectedOrWarn("Remove Documents");
		// Asks for confirmation, with the count, before anything is removed.
		if (selected.isEmpty() || !canEdit() || !MessageDialog.openConfirm(getShell(), "Remove Documents",
				"Remove " + selected.size() + " document(s) from " + collectionName + "?")) {
			return;
		}
		List<Object> ids = new ArrayList<>();
		for (BsonEntry document : selected) {
			// Each selected document is converted to BSON to take its _id; all of them are removed
			// with one $in query.
			ids.add(DocumentConverter.convert(document).get("_id"));
		}
		removeMatching(new Document("_id", new Document("$in", ids)));
	}

	@Override
	public void removeSelectedDocuments() {
		removeDocuments();
	}

	@Override
	public void openUpdateDialog(boolean selectedOnly) {
		showUpdateDialog();
	}

	@Override
	public void openRemoveDialog(boolean selectedOnly) {
		showRemoveDialog();
	}

	/**
	 * Removes the documents that match a query, at first the one that selects the selected
	 * documents.
	 */
	public void showRemoveDialog() {
		if (!canEdit()) {
			return;
		}
		List<Object> ids = new ArrayList<>();
		selectedDocuments().forEach(document -> ids.add(DocumentConverter.convert(document).get("_id")));
		// The prefilled query selects the selected documents by _id in shell JSON; with none
		// selected it is {}, which matches every document.
		String selection = new Document("_id", new Document("$in", ids)).toJson(org.bson.json.JsonWriterSettings.builder()
				.outputMode(org.bson.json.JsonMode.SHELL).build());
		InputDialog dialog = new InputDialog(getShell(), "Remove Documents", "Remove the documents of " + collectionName + " that match:",
				ids.isEmpty() ? "{}" : selection, null);
		if (dialog.open() != Window.OK) {
			return;
		}
		try {
			// The text is parsed before the second confirmation, so an invalid query never reaches
			// it.
			Document query = JsonInput.parseQuery(dialog.getValue());
			if (!MessageDialog.openConfirm(getShell(), "Remove Documents", "Remove the documents that match " + dialog.getValue() + "?")) {
				return;
			}
			removeMatching(query);
		} catch (Exception e) {
			showErrorDialog("Remove Documents", "The query is not valid", e);
		}
	}

	private void removeMatching(Document query) {
		// The page is read again only after the removal succeeded; both outcomes are handled on
		// the UI thread.
		controller().deleteDocuments(connection, databaseName, collectionName, query)
				.whenComplete((result, error) -> asyncExecOnUiThread(() -> {
					if (error != null) {
						showErrorDialog("Remove Documents", "Couldn't remove the documents", (Throwable) error);
					} else {
						reload();
					}
				}));
	}

	/** Follows the selected DBRef field (see followReference(DocumentNode)). */
	@Override
	public void followReference() {
		List<DocumentNode> nodes = selectedNodes();
		// Zero or several selected nodes do nothing.
		if (nodes.size() == 1) {
			followReference(nodes.get(0));
		}
	}

	/**
	 * Opens the collection of a DBRef field (in the DBRef's database, or else the view's) in a
	 * collection tab, with the query of the referenced id; other fields open nothing.
	 */
	private void followReference(DocumentNode field) {
		ConvertedDocument target = AppWindow.getInstance().getController().convertDocument(field);
		// A field that converts to no id opens nothing; a missing database name falls back to this
		// view's database.
		if (target.id != null) {
			AppWindow.getInstance().openInCollectionTab(CollectionRef.create(connection,
					target.databaseName == null ? databaseName : target.databaseName, target.collectionName).filter(new Document("_id", target.id)));
		}
	}

	/**
	 * An update (e.g. {$set: {a: 1}}) applied to the selected documents.
	 */
	public void showUpdateDialog() {
		List<BsonEntry> selected = selectedOrWarn("Update Documents");
		if (selected.isEmpty() || !canEdit()) {
			return;
		}
		// Prefilled with an empty $set for the user to fill in.
		InputDialog dialog = new InputDialog(getShell(), "Update Documents", "Update for " + selected.size() + " document(s):", "{$set: {}}", null);
		if (dialog.open() != Window.OK) {
			return;
		}
		List<Object> ids = new ArrayList<>();
		selected.forEach(document -> ids.add(DocumentConverter.convert(document).get("_id")));
		try {
			// Applies only to the selected documents, matched by _id with $in; success reloads the
			// page, and errors are shown on the UI thread.
			controller().updateDocuments(connection, databaseName, collectionName, new Document("_id", new Document("$in", ids)),
					JsonInput.parseUpdate(dialog.getValue(), false), false, false, true)
					.whenComplete((result, error) -> asyncExecOnUiThread(() -> {
						if (error != null) {
							showErrorDialog("Update Documents", "Couldn't update the documents", (Throwable) error);
						} else {
							reload();
						}
					}));
		} catch (Exception e) {
			// Update text that doesn't parse is reported here, before anything is sent.
			showErrorDialog("Update Documents", "The update is not valid", e);
		}
	}

	// What the documents controller reports about edits.

	@Override
	public void updateDocument(DocumentNode document) {
		// Redraws the document's node in the tree or table.
		documentsView.refreshNode(document);
	}

	@Override
	public void updateDocument(DocumentNode document, ChangeType change) {
		documentsView.refreshNode(document);
	}

	@Override
	public void removeDocument(DocumentNode document) {
		// Redrawn only when the document was on the page; the status line then counts one fewer.
		if (currentResults != null && currentResults.getDocuments().remove(document)) {
			showResults(currentResults, false);
		}
	}

	@Override
	public void reportError(String key, Throwable error) {
		// Shows the edit's key with the error message in the status line.
		statusLine.setMessage(key + ": " + error.getMessage());
	}

	@Override
	public void reportSuccess(String key, String message) {
		statusLine.setMessage(message);
	}

	@Override
	public void setValue(String key, Object value) {
		statusLine.setMessage(key + ": " + value);
	}

	@Override
	public void refreshField(DocumentNode field) {
		documentsView.refreshNode(field);
	}

	@Override
	public void revertField(DocumentNode field, Object oldValue, Throwable error) {
		// The old value is restored before the redraw, then the error is shown with the field's
		// path.
		field.setValue(oldValue);
		documentsView.refreshNode(field);
		showErrorDialog("Update Field", "Couldn't update " + field.getPath(), error);
	}

	@Override
	public void fieldChanged(DocumentNode field) {
		documentsView.refreshNode(field);
	}

	@Override
	public void notifyChange(DocumentNode node, ChangeType change) {
		documentsView.refreshNode(node);
	}

	@Override
	public void selectElement(DocumentNode element) {
		// Selects the element in the tree or table and reveals it.
		documentsView.getViewer().setSelection(new org.eclipse.jface.viewers.StructuredSelection(element), true);
	}

	@Override
	public void exportDocuments() {
		refresh();
	}
}
