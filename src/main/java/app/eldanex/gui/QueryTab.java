/*
 * Builds a query tab: a header with the namespace label and the query toolbar, the inherited query
 * builder, a hidden helper panel, and result tabs for the documents, the explain output and the
 * query code. runQuery, explain and the code tab all build a CollectionRef from the editor texts
 * through buildQuery. runQuery loads it into the result view, and explain runs on its own thread
 * and posts the formatted plan back to the display. A run that is asked for while deferExecution
 * is set is remembered in runPending and made by endUpdate, so building or a bulk update causes at
 * most one run. The save and restore methods write and read keys in a StateMap, and subclasses
 * supply the connection refresh, the save prompt and the state.
 */
package app.eldanex.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.AppFeature;
import app.utils.NamedThread;
import app.utils.docsview.LiveCollectionView;
import app.utils.docsview.SelectionInfo;
import app.utils.docsview.ViewMode;
import t3.utils.DatabaseObjectListener;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.explain.ExplainOptions;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.json.JsonEditor;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.props.ResultSource;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.querytab.QueryDocument;
import t3.utils.querytab.QueryListener;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * A tab that runs find queries on one collection: the query toolbar and builder above, the
 * documents found (and the explain output) below.
 */
public abstract class QueryTab extends QueryListener implements AttributeHolder {

	/**
	 * The builder's option names in display order; createQueryBuilder gets this array and
	 * updateLabels pairs it index by index with optionLabels, so the order and length must match.
	 */
	private static final String[] OPTIONS = { "filter", "projection", "sort", "skip", "limit" };

	protected final AppWindow appWindow;
	protected String database;
	protected String collection;
	protected ConnectionSelector connectionSelector;
	protected ToolItem readOnlyLockButton;
	/** While set, a query asked for is only noted, and run once it is cleared. */
	protected boolean deferExecution = true;
	protected LiveCollectionView resultPanel;
	protected Composite aiHelperPanel;
	/** Saved state that the tab keeps as it is (e.g. of parts restored later). */
	protected Map<String, Object> pendingState;

	/**
	 * Null until a connection is given; runQuery, explain and showCurrentOperations do nothing
	 * while it is null.
	 */
	private Connection2 connection;
	private final DocumentSink tabItem;
	private final CTabFolder resultTabs;
	private final StyledText explainText;
	/** The query as code in a language; shown once its tab is selected. */
	protected final t3.eldanex.gui.querycode.QueryCodeWidget codeWidget;
	/**
	 * Set by runQuery while runs are deferred and cleared by endUpdate before it runs the query,
	 * so several deferred requests give one run.
	 */
	private boolean runPending;

	protected QueryTab(Composite parent, AppWindow appWindow, Connection2 connection, DocumentSink sink, String database,
			String collection) {
		super(parent, SWT.NONE);
		this.appWindow = appWindow;
		this.connection = connection;
		this.tabItem = sink;
		this.database = database;
		this.collection = collection;
		setLayout(new GridLayout(1, false));

		Composite header = new Composite(this, SWT.NONE);
		header.setLayout(new GridLayout(3, false));
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		connectionSelector = new ConnectionSelector(header);
		// updateTitle writes into connectionSelector, so the selector has to be created first.
		updateTitle(database, collection);
		createQueryToolbar(header);
		// The extra items go on queryToolbar, which the previous line creates.
		ToolItem operations = new ToolItem(queryToolbar, SWT.PUSH);
		operations.setText("Current Operations");
		operations.setToolTipText("Show the operations the server runs on the database now");
		operations.addListener(SWT.Selection, e -> showCurrentOperations());
		ToolItem aiHelper = new ToolItem(queryToolbar, SWT.CHECK);
		aiHelper.setText("AI Helper");
		// The check item's state drives the panel's visibility directly.
		aiHelper.addListener(SWT.Selection, e -> setVisible(aiHelperPanel, aiHelper.getSelection()));
		ToolItem history = new ToolItem(queryToolbar, SWT.PUSH);
		history.setText("Collection History");
		history.addListener(SWT.Selection, e -> appWindow.showHistory(getConnection(), database, collection));

		createQueryBuilder(this, OPTIONS);
		queryBuilderPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		aiHelperPanel = new Composite(this, SWT.BORDER);
		aiHelperPanel.setLayout(new GridLayout(1, false));
		aiHelperPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(aiHelperPanel, SWT.WRAP).setText("The AI helper needs an online service that this version does not have.");
		// Hidden until the AI Helper item is checked or expandAiHelper is called.
		setVisible(aiHelperPanel, false);

		resultTabs = new CTabFolder(this, SWT.BOTTOM | SWT.FLAT);
		resultTabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		resultPanel = new LiveCollectionView(resultTabs, () -> "collection", appWindow.getController(), connection,
				ResultSource.TREE_VIEW, AppFeature.COLLECTION_TAB);
		resultPanel.setNamespace(database, collection);
		resultPanel.setExportEnabled(true);
		// The tab order matters: index 0 is Result and index 1 is Explain, and runQuery, explain,
		// showCurrentOperations and restoreResultState select them by number.
		tab("Result", resultPanel);
		explainText = new StyledText(resultTabs, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
		tab("Explain", explainText);
		codeWidget = new t3.eldanex.gui.querycode.QueryCodeWidget(resultTabs, SWT.NONE, t3.eldanex.gui.querycode.TabKind.COLLECTION_TAB);
		codeWidget.setEditorLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		codeWidget.addIntelliShellItem();
		codeWidget.addCollectionItem();
		tab("Query Code", codeWidget);
		// Each selection of the code tab builds the code again from the current query.
		resultTabs.addListener(SWT.Selection, e -> showQueryCode());
		resultTabs.setSelection(0);
		listenToResultTabs(resultTabs);
		// The lock button is the result view's own item, kept here for subclasses.
		readOnlyLockButton = resultPanel.getReadOnlyItem();
		resultPanel.onSelectionChanged(this::updateActions);

		// a restored tab follows renames too
		if (this instanceof DatabaseObjectListener listener) {
			// Added to the window's listeners and removed again on dispose, so a closed tab is not
			// notified.
			appWindow.getDatabaseObjectListeners().addListener(listener);
			addDisposeListener(e -> appWindow.getDatabaseObjectListeners().removeListener(listener));
		}

		// the labels are resolved once the subclass is built
		getDisplay().asyncExec(() -> {
			// The queued call may run after the tab is already disposed, so it checks first.
			if (!isDisposed()) {
				updateLabels();
			}
		});
	}

	private void tab(String title, Control control) {
		CTabItem item = new CTabItem(resultTabs, SWT.NONE);
		item.setText(title);
		item.setControl(control);
	}

	protected abstract void refreshConnection();

	/** The label shown for an option of the query (filter, projection, ...). */
	protected String resolveLabel(String label) {
		return label;
	}

	/** Called once the tab shows a new connection or collection. */
	protected void refreshAfterUpdate() {
	}

	public abstract boolean promptSaveChanges();

	public abstract AttributeSource getState();

	@Override
	public AttributeSource toAttributes() {
		return getState();
	}

	private void updateLabels() {
		// Each label becomes the resolved name plus a colon, for example "filter:" by default; the
		// panel is laid out again because the label widths may change.
		for (int i = 0; i < OPTIONS.length; i++) {
			optionLabels.get(i).setText(resolveLabel(OPTIONS[i]) + ":");
		}
		queryBuilderPanel.layout(true);
	}

	/** Shows the default query, taken as saved, and gives the editor the focus. */
	protected void initializeControls() {
		// Calling markSaved right after setQuery makes the default query count as unchanged.
		setQuery(new QueryDocument());
		markSaved();
		queryText.setFocus();
		updateControls();
	}

	/** Ends the building of the tab; a query asked for meanwhile runs now. */
	public void finishCreation() {
		endUpdate();
	}

	protected void updateControls() {
		// Without a connection the toolbar is disabled and the selector reads "(not connected)".
		boolean connected = connection != null;
		queryToolbar.setEnabled(connected);
		connectionSelector.setConnection(connection);
		updateActions();
	}

	public Connection2 getConnection() {
		return connection;
	}

	public ConnectionId getConnectionId() {
		return connection == null ? null : connection.getConnectionId();
	}

	public String getDatabaseName() {
		return database;
	}

	@Override
	public String getCollectionName() {
		return collection;
	}

	public void setCollectionName(String name) {
		// Only the collection and the result view's namespace change; the connection and the
		// database stay as they are.
		collection = name;
		resultPanel.setNamespace(database, collection);
		resultPanel.setExportEnabled(true);
	}

	public DocumentSink getTabItem() {
		return tabItem;
	}

	public QueryListener getQueryEditor() {
		return this;
	}

	/** Shows the tab on the connection, database and collection. */
	protected void connect(Connection2 newConnection, String databaseName, String collectionName) {
		// The fields are set first, then the result view, the title, the subclass refresh, the
		// controls and the refreshAfterUpdate hook; the optional auto-run comes last so it sees
		// the new namespace, and while runs are deferred it is only noted.
		connection = newConnection;
		database = databaseName;
		collection = collectionName;
		resultPanel.setConnection(newConnection);
		resultPanel.setNamespace(databaseName, collectionName);
		updateTitle(databaseName, collectionName);
		refreshConnection();
		updateControls();
		refreshAfterUpdate();
		if (ResultSourceRegistry.getInstance().isAutoRunEnabled()) {
			runQuery();
		}
	}

	public void beginUpdate() {
		deferExecution = true;
		// Redraw stays off until endUpdate turns it on again, so each beginUpdate needs a matching
		// endUpdate.
		setRedraw(false);
	}

	public void endUpdate() {
		setRedraw(true);
		deferExecution = false;
		if (runPending) {
			// The flag is cleared before the run, so one pending request gives exactly one run.
			runPending = false;
			runQuery();
		}
	}

	protected void runBusy(Runnable task) {
		BusyIndicator.showWhile(getDisplay(), task);
	}

	/** Finds the saved tab's connection among the open ones and hands it on, once the tab is built. */
	protected void restoreConnection(AttributeSource state, Consumer<Connection2> onConnected) {
		// The saved id is parsed as a UUID; when no id is saved or there is no navigator, found
		// stays null.
		String id = (String) state.get("connectionId");
		Connection2 found = id == null || appWindow.getNavigator() == null ? null
				: appWindow.getNavigator().findConnection(UUID.fromString(id));
		if (found == null) {
			// Without a match, the result view shows this status and onConnected is never called.
			resultPanel.setStatus("Not connected: open the connection and the collection again.");
			return;
		}
		// The handover is queued with asyncExec so the tab can finish building first; a tab
		// disposed in the meantime is skipped.
		getDisplay().asyncExec(() -> {
			if (!isDisposed()) {
				onConnected.accept(found);
			}
		});
	}

	@Override
	public void runQuery() {
		if (deferExecution) {
			runPending = true;
			return;
		}
		if (connection == null) {
			return;
		}
		try {
			// The Result tab is selected first so the loaded documents are in view; an error while
			// building the query, such as a skip that is not a number, shows a dialog instead.
			resultTabs.setSelection(0);
			resultPanel.loadQuery(connection, buildQuery());
		} catch (Exception e) {
			ErrorDialogs.showError(getShell(), "Query", "The query is not valid", e);
		}
	}

	private CollectionRef buildQuery() throws Exception {
		QueryDocument shown = getQuery();
		CollectionRef query = CollectionRef.create(connection, database, collection);
		// A blank filter becomes "{}", which matches every document; the projection and the sort
		// are passed as typed.
		query.query(StringUtils.defaultIfBlank(queryText.getText(), "{}"), projectionText.getText()).sort(sortText.getText());
		query.skip(number(skipText.getText(), "skip")).limit(number(limitText.getText(), "limit"));
		query.setLabel(shown.getQueryName());
		return query;
	}

	private static int number(String text, String name) {
		try {
			// Blank text gives 0; the text is trimmed before parsing, so " 20 " gives 20, while
			// "1x" throws "The limit must be a number: 1x".
			return StringUtils.isBlank(text) ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("The " + name + " must be a number: " + text, e);
		}
	}

	/** Shows the query as code once its tab is selected, if the licence grants query code. */
	private void showQueryCode() {
		// Both conditions must hold, the code tab being selected and the unlock being confirmed;
		// otherwise the widget keeps its previous target.
		if (resultTabs.getSelection().getControl() == codeWidget && t3.utils.AppContext.confirmUnlock(getShell(), AppFeature.QUERY_CODE)) {
			try {
				codeWidget.setTarget(buildQuery());
			} catch (Exception e) {
				ErrorDialogs.showError(getShell(), "Query Code", "The query is not valid", e);
			}
		}
	}

	/** Reads the results again, or runs the query when there are none yet. */
	public void refresh() {
		// reloadIfShown reports whether it reloaded; false means no results are shown yet, so a
		// full run follows.
		if (!resultPanel.reloadIfShown()) {
			runQuery();
		}
	}

	/** Runs the query again, e.g. on a renamed collection. */
	protected void reloadResults() {
		runQuery();
	}

	/** The collection is no longer what the results show. */
	protected void invalidate() {
		resultPanel.setStatus("The collection has changed; run the query again.");
	}

	protected void updateTitle(String databaseName, String collectionName) {
		// The label reads "database.collection", for example "shop.orders".
		connectionSelector.setText(databaseName + "." + collectionName);
	}

	@Override
	public void explain() {
		// Without a connection explain does nothing, and no message is shown.
		if (connection == null) {
			return;
		}
		CollectionRef query;
		try {
			query = buildQuery();
		} catch (Exception e) {
			ErrorDialogs.showError(getShell(), "Explain", "The query is not valid", e);
			return;
		}
		// The placeholder and the Explain tab (index 1) are shown at once, and the real text
		// replaces the placeholder when the thread ends.
		explainText.setText("Explaining ...");
		resultTabs.setSelection(1);
		// The explain call runs off the UI thread so the window stays responsive; its result is
		// posted back with asyncExec because SWT widgets may only be touched on the display
		// thread.
		new NamedThread(() -> {
			String text;
			try {
				// Only the queryPlanner verbosity is asked for; the JSON is parsed into a Document
				// and written again with indentation.
				text = org.bson.Document.parse(query.explain(new ExplainOptions("queryPlanner")).toJson())
						.toJson(org.bson.json.JsonWriterSettings.builder().indent(true).build());
			} catch (RuntimeException e) {
				// A runtime failure becomes the shown text instead of a dialog, so the thread
				// posts a text in every case.
				text = "Couldn't explain the query: " + e.getMessage();
			}
			// Copied into a variable that is assigned once, because text is assigned in two places
			// and the lambda can only capture an effectively final value.
			String shown = text;
			getDisplay().asyncExec(() -> {
				// The tab may be closed while the thread runs, so the widget is checked before the
				// text is set.
				if (!explainText.isDisposed()) {
					explainText.setText(shown);
				}
			});
		}, "explain " + collection).start();
	}

	/** Shows the operations running on the tab's database in the results. */
	void showCurrentOperations() {
		// Needs both a connection and a controller; otherwise the button does nothing.
		if (connection != null && resultPanel.controller() != null) {
			resultTabs.setSelection(0);
			resultPanel.setCurrentQuery(resultPanel.controller().currentOperations(connection, database, resultPanel, false, false, null, null));
		}
	}

	@Override
	public void viewDocument() {
		resultPanel.viewDocument();
	}

	@Override
	public SelectionInfo getDocumentSelection() {
		return resultPanel.getSelectionInfo();
	}

	@Override
	public void hideResults() {
		resultPanel.finishEditing(true);
	}

	@Override
	public void updateActions() {
		// viewItem may be null or already disposed; View is enabled only when one specific
		// document is selected.
		if (viewItem != null && !viewItem.isDisposed()) {
			viewItem.setEnabled(getDocumentSelection().isSpecificDocument());
		}
	}

	protected void applyReadOnly(boolean readOnly, boolean restricted) {
		resultPanel.setReadOnly(readOnly, restricted);
	}

	protected void expandAiHelper() {
		setVisible(aiHelperPanel, true);
		layout(true);
	}

	/** The first JSON editor of the results with unsaved changes, and how many there are. */
	protected Pair<JsonEditor, Integer> findUnsavedEditor() {
		Pair<? extends JsonEditor, Integer> dirty = resultPanel.getDirtyEditors();
		// Copied into a new Pair so that the wildcard editor type becomes plain JsonEditor.
		return new Pair<>(dirty.getFirst(), dirty.getSecond());
	}

	/** False when the user keeps the tab open. */
	protected boolean confirmClose() {
		// Inverts promptSaveChanges, whose true result means the tab stays open.
		return !promptSaveChanges();
	}

	/** The message of the results, e.g. "Documents 1 to 50". */
	protected String getStatus() {
		return resultPanel.getStatusMessage();
	}

	protected void updateStatus(String status) {
		appWindow.setStatus(status);
	}

	/** The tab was selected: its collection is selected in the connection tree. */
	public void refreshSelection(int index, int count, boolean connectionMenu) {
		// The collection is selected in the tree only when connected, but the actions are updated
		// either way.
		if (connection != null) {
			appWindow.selectCollection(connection, database, collection);
		}
		updateActions();
	}

	// The state kept with the session.

	protected void saveState(AttributeSource state) {
		if (connection != null) {
			// Only the connection's id is saved; without a connection nothing is written, and
			// restoreConnection then finds no connection.
			state.put("connectionId", connection.getId().toString());
		}
	}

	protected void restoreState(AttributeSource state) {
		pendingState = new HashMap<>();
	}

	protected void saveQueryState(StateMap state) {
		QueryDocument shown = getQuery();
		state.put("query.name", shown.getQueryName());
		state.put("query.unsaved", hasUnsavedQuery());
	}

	protected void restoreQueryState(StateMap state) {
		// Every value is cast to String, and a missing key gives null; the keys are the ones that
		// saveFilterState, saveProjectionState, saveSortState and saveOptionsState write.
		QueryDocument restored = QueryDocument.named((String) state.get("query.name"));
		restored.set((String) state.get("query.filter"), (String) state.get("query.projection"), (String) state.get("query.sort"),
				(String) state.get("query.skip"), (String) state.get("query.limit"));
		setQuery(restored);
		// Boolean.TRUE.equals treats a missing flag as saved.
		if (Boolean.TRUE.equals(state.get("query.unsaved"))) {
			markUnsaved();
		} else {
			markSaved();
		}
	}

	protected void saveProjectionState(StateMap state) {
		state.put("query.projection", projectionText.getText());
	}

	protected void saveSortState(StateMap state) {
		state.put("query.sort", sortText.getText());
	}

	protected void saveOptionsState(StateMap state) {
		state.put("query.skip", skipText.getText());
		state.put("query.limit", limitText.getText());
		state.put("pageSize", resultPanel.getPageSize());
	}

	protected void restoreOptionsState(StateMap state) {
		// defaultString turns a missing value into an empty field.
		skipText.setText(StringUtils.defaultString((String) state.get("query.skip")));
		limitText.setText(StringUtils.defaultString((String) state.get("query.limit")));
		// The page size is optional, and a stored value must be an Integer for the cast.
		if (state.get("pageSize") != null) {
			resultPanel.setPageSize((Integer) state.get("pageSize"));
		}
	}

	protected void saveEditorState(StateMap state) {
		state.put("editor.caret", queryText.getCaretOffset());
	}

	protected void restoreEditorState(StateMap state) {
		Integer caret = (Integer) state.get("editor.caret");
		// The caret is applied only when it fits the text present now, so a caret of 40 in a
		// 30-character filter is ignored; whether it fits therefore depends on the filter being
		// restored first.
		if (caret != null && caret <= queryText.getCharCount()) {
			queryText.setCaretOffset(caret);
		}
	}

	protected void saveResultState(StateMap state) {
		state.put("result.tab", resultTabs.getSelectionIndex());
	}

	protected void restoreResultState(StateMap state) {
		// Defaults to 0, the Result tab.
		resultTabs.setSelection((Integer) state.getOrDefault("result.tab", 0));
	}

	protected void saveViewState(StateMap state) {
		state.put("view.mode", resultPanel.getSelectedViewMode().name());
	}

	protected void restoreViewState(StateMap state) {
		// Defaults to TREE; valueOf throws on a stored name that is not a ViewMode constant.
		resultPanel.setViewMode(ViewMode.valueOf((String) state.getOrDefault("view.mode", ViewMode.TREE.name())));
	}

	protected void saveFilterState(StateMap state) {
		state.put("query.filter", queryText.getText());
	}

	protected void restoreFilterState(StateMap state) {
		// Without a saved filter the editor shows "{}".
		queryText.setText((String) state.getOrDefault("query.filter", "{}"));
	}

	protected void saveExtraState(StateMap state) {
		state.put("aiHelperExpanded", aiHelperPanel.isVisible());
	}

	protected void restoreExtraState(StateMap state) {
		pendingState = null;
	}

	/**
	 * Shows which connection, database and collection the tab queries.
	 */
	protected static final class ConnectionSelector {

		private final Label label;
		/**
		 * Starts empty, so the label shows only the connection part until setText is called.
		 */
		private String namespace = "";
		private Connection2 connection;

		ConnectionSelector(Composite parent) {
			label = new Label(parent, SWT.NONE);
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}

		public void setConnection(Connection2 connection) {
			this.connection = connection;
			update();
		}

		void setText(String namespace) {
			this.namespace = namespace;
			update();
		}

		private void update() {
			if (!label.isDisposed()) {
				// For example, the namespace "shop.orders" with a connection named "local" gives
				// "shop.orders  @ local", and without a connection "  (not connected)" follows the
				// namespace; the parent is laid out again because the label's width changes.
				label.setText(namespace + (connection == null ? "  (not connected)" : "  @ " + connection.getDisplayName()));
				label.getParent().layout(true);
			}
		}
	}
}
