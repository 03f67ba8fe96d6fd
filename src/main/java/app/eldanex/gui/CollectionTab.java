/*
 * Query tab bound to one database and collection, built either fresh through create or from a
 * saved StateMap through the restore constructor. The fresh path registers for database object
 * events, decorates the tab, initializes controls and can auto-run the query. The restore path
 * replays saved sections and connects only once restoreConnection supplies a connection.
 * buildState writes the same sections back, with the database and collection under
 * "query.database" and "query.collection". Closing runs through promptSaveChanges and
 * handleUnsavedChanges, which share one TabCloseRequest whose cancelled and discardAll flags carry
 * the user's choices.
 */
package app.eldanex.gui;

import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import t3.eldanex.gui.tour.QueryListener;
import t3.utils.TabKind;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.OptionDialog;
import t3.utils.gui.dialogs.SaveChangesDialog;
import t3.utils.gui.dialogs.SaveChoice;
import t3.utils.tree.ImportJob;
import t3.utils.model.TreeNode;
import t3.utils.actions.SupportedFeature;
import t3.utils.attributes.AttributeSource;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * Query tab for a single collection.
 */
public final class CollectionTab extends QueryTab implements t3.utils.DatabaseObjectListener, t3.utils.gui.ClosableTab {

    private static final String TAB_TYPE = "CollectionTab";

    /**
     * Used by resolveLabel; both constructors assign it only after the connection and controls are
     * set up.
     */
    private t3.utils.json.JsonTranslator translator;

    /**
     * Reachable only through create, which calls finishCreation once this constructor returns.
     */
    private CollectionTab(Composite parent, final AppWindow appWindow, Connection2 connection, DocumentSink sink, String databaseName,
                          String collectionName) {

        super(parent, appWindow, connection, sink, databaseName, collectionName);

        // The dispose listener below removes this registration again, so a disposed tab no longer
        // receives rename callbacks.
        AppWindow.getInstance().getDatabaseObjectListeners().addListener(this);

        addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                AppWindow.getInstance().getDatabaseObjectListeners().removeListener(CollectionTab.this);
            }
        });

        refreshConnection();

        initializeControls();

        translator = new t3.utils.json.JsonTranslator();

        if (t3.utils.props.ResultSourceRegistry.getInstance().isAutoRunEnabled()) {
            // Posted to run after construction returns; the disposed check covers a tab closed
            // before the task runs, and deferExecution is cleared before runQuery is called.
            Display.getCurrent().asyncExec(new Runnable() {
                @Override
                public void run() {
                    if (isDisposed()) {
                        return;
                    }
                    deferExecution = false;
                    runQuery();
                }
            });
        }

        showFeatureTour();
    }

    /**
     * The context supplies parent, app window and tab item; the connection starts as null and is
     * supplied later through the restoreConnection callback.
     */
    CollectionTab(StateMap state, t3.utils.attributes.ReadContext context) {
        super((Composite) context.get("parent"), (AppWindow) context.get("appWindow"), null, (DocumentSink) context.get("tabItem"),
                (String) state.get("query.database"), (String) state.get("query.collection"));

        refreshConnection();

        restoreQueryState(state);
        restoreEditorState(state);
        restoreState(state);
        restoreResultState(state);
        restoreViewState(state);

        // Once a connection arrives, query, editor and filter state are applied again inside
        // runBusy, after options are restored and controls updated; connect runs between
        // beginUpdate and endUpdate.
        restoreConnection(state, (Consumer<Connection2>) connection -> {
            getParent().redraw();

            runBusy(() -> {
                connectionSelector.setConnection(connection);

                restoreOptionsState(state);

                refreshAfterUpdate();

                updateControls();

                restoreQueryState(state);
                restoreFilterState(state);
                restoreEditorState(state);
                beginUpdate();
                // Calls QueryTab's connect directly, using the database and collection names
                // stored in the state.
                CollectionTab.super.connect(connection, (String) state.get("query.database"), (String) state.get("query.collection"));
                endUpdate();
            });
        });

        translator = new t3.utils.json.JsonTranslator();

        // Re-expand the AI helper if it was open
        if ((Boolean) state.getOrDefault("aiHelperExpanded", false)) {
            expandAiHelper();
        }

        restoreExtraState(state);
    }

    /**
     * Factory for new tabs: it runs the private constructor, then finishCreation.
     */
    public static CollectionTab create(Composite parent, AppWindow appWindow, Connection2 connection, DocumentSink sink, String databaseName,
                                       String collectionName) {

        CollectionTab collectionTab = new CollectionTab(parent, appWindow, connection, sink, databaseName, collectionName);

        collectionTab.finishCreation();

        return collectionTab;
    }

    @Override
    protected void refreshConnection() {
        DocumentSink sink = getTabItem();
        // Skips decoration when the tab item is null or already disposed.
        if (t3.utils.layout.LayoutUtils.isNullOrDisposed(sink)) {
            return;
        }

        t3.utils.TabDecorator.decorate(sink, TabKind.COLLECTION, Connection2.formatDatabaseLabel(getConnection(), database),
                Connection2.formatCollectionLabel(getConnection(), database, collection));
    }

    @Override
    protected String resolveLabel(String label) {
        // Falls back to the original text when no translation exists, so an untranslated label is
        // shown unchanged.
        String translation = translator.translate(label);

        if (translation == null) {
            translation = label;
        }

        return translation;
    }

    @Override
    protected void refreshAfterUpdate() {
        // A missing lock button counts as unlocked; refresh runs only when auto-refresh is enabled
        // in the registry.
        applyReadOnly(readOnlyLockButton != null && readOnlyLockButton.getSelection(), true);

        if (t3.utils.props.ResultSourceRegistry.getInstance().isAutoRefreshEnabled()) {
            refresh();
        }
    }

    @Override
    public boolean promptSaveChanges() {
        // A non-empty title makes handleUnsavedChanges use it as the dialog title and leave out
        // the hint about closing without a prompt. The method returns the request's cancelled
        // flag, so true means closing should stop.
        t3.utils.TabCloseRequest closePrompt = new t3.utils.TabCloseRequest();
        closePrompt.title = "Save Changes ?";

        handleUnsavedChanges(closePrompt);

        return closePrompt.cancelled;
    }

    @Override
    public void refreshSelection(int state, int appWindow, boolean connectionMenu) {
        // Status is updated before the base class refreshes the selection.
        updateStatus(getStatus());
        super.refreshSelection(state, appWindow, connectionMenu);
    }

    /**
     * Saves the read-only lock state.
     * 
     * @param state
     *            the state to write to
     */
    @Override
    protected void saveState(final AttributeSource state) {
        // Stored as false when the lock button does not exist.
        state.put("readOnlyLock", readOnlyLockButton != null && readOnlyLockButton.getSelection());

        super.saveState(state);
    }

    @Override
    protected void restoreState(final AttributeSource state) {
        super.restoreState(state);

        // Applied only to states stored at version 2 or later, and only while the lock button is
        // alive.
        if (state.getStoredVersion() >= 2 && !t3.utils.layout.LayoutUtils.isNullOrDisposed(readOnlyLockButton)) {
            readOnlyLockButton.setSelection((Boolean) state.get("readOnlyLock"));
        }
    }

    @Override
    public void handleUnsavedChanges(t3.utils.TabCloseRequest closePrompt) {
        // After an earlier prompt in the same request chose Discard All, every later call returns
        // without prompting.
        if (closePrompt.discardAll) {
            return;
        }

        // The pair holds one editor with unsaved changes, or null if there is none, and the number
        // of such editors.
        Pair<t3.utils.json.JsonEditor, Integer> editorAndCount = findUnsavedEditor();

        t3.utils.json.JsonEditor editor = editorAndCount.getFirst();

        int count = editorAndCount.getSecond();

        // Prompt user if there are unsaved changes in any editors
        if (editor != null) {
            editor.bringToFront();

            String suffixEditor, suffixChanges;

            // Example: a count of 1 gives "1 JSON editor has unsaved changes." with a "Discard
            // Unsaved Changes" button, and a count of 3 gives "3 JSON editors have unsaved
            // changes." with "Discard All Unsaved Changes".
            if (count == 1) {
                suffixEditor = "editor has";
                suffixChanges = "Discard Unsaved Changes";
            } else {
                suffixEditor = "editors have";
                suffixChanges = "Discard All Unsaved Changes";
            }

            String message = count + " JSON " + suffixEditor + " unsaved changes.";

            int closeOption = OptionDialog.open(editor.getShell(), "JSON", message, 3,
                    new String[] { suffixChanges, "Cancel Closing" }, 0);

            // Option 0 is the discard button; any other result, including Cancel Closing, marks
            // the request cancelled. The query check below still runs whatever was answered here.
            closePrompt.cancelled = (closeOption != 0);
        }

        if (hasUnsavedQuery()) {
            boolean saveChanges = false;

            String queryName = ((t3.utils.query.QueryModel) getQueryEditor().getQuery()).getQueryName();

            // A blank query name gives "Current query"; a name such as sales gives "Query
            // 'sales'".
            String queryLabel = StringUtils.isBlank(queryName) ? "Current query" : "Query '" + queryName + "'";

            // The key combination text is needed first because the hint message embeds it; after
            // that the variable is replaced by the real title.
            String dialogTitle = SupportedFeature.MAIN_MENU_VIEW_CLOSE_TAB_NO_PROMPT.formatFirstKeyCombination();

            String dialogMessage;
            if (StringUtils.isNotEmpty(closePrompt.title)) {
                dialogTitle = closePrompt.title;

                dialogMessage = """
                        %s contains unsaved changes.

                        Would you like to save the changes now?
                        """.formatted(queryLabel);
            } else {
                // The trailing backslash in the text block suppresses the final newline of the
                // hint message.
                dialogMessage = """
                        %s contains unsaved changes.

                        Would you like to save the changes now?

                        (Use %s to close a tab without being prompted to save.)\
                        """
                        .formatted(queryLabel, dialogTitle);

                // Example: with multipleTabs set and a tabCount of 4 the title is "Close 4 tabs",
                // otherwise "Close tab".
                dialogTitle = closePrompt.multipleTabs ? "Close " + closePrompt.tabCount + " tabs" : "Close tab";
            }

            SaveChoice closeOption = SaveChangesDialog.open(getShell(), dialogTitle, dialogMessage, closePrompt.multipleTabs);

            // SAVE saves after the switch; DISCARD_ALL sets discardAll so later calls on the same
            // request skip prompting; CANCEL stops the close; DISCARD continues without saving.
            switch (closeOption) {
            case SAVE:
                saveChanges = true;
                break;

            case DISCARD_ALL:
                closePrompt.discardAll = true;
                break;

            case CANCEL:
                closePrompt.cancelled = true;
                break;

            case DISCARD:
                break;
            }

            if (saveChanges) {
                // Saves the editor's current query model together with the text it produces.
                saveQuery((t3.utils.query.QueryModel) getQueryEditor().getQuery(), getQueryText((t3.utils.query.QueryModel) getQueryEditor().getQuery()));
            }
        }
    }

    @Override
    public boolean canClose(final boolean force) {
        // Forced closes skip confirmClose entirely.
        return force || confirmClose();
    }

    @Override
    public void onQueryRenamed(Connection2 connection, ImportJob importJob, TreeNode collectionModel, String newCollectionName) {
        DocumentSink sink = getTabItem();
        if (t3.utils.layout.LayoutUtils.isNullOrDisposed(sink)) {
            return;
        }

        // Events with missing parts are ignored. The rest must match this tab's connection UUID,
        // its database name (taken from the import job's name) and its old collection name.
        if (connection == null || importJob == null || collectionModel == null) {
            return;
        }
        if (!getConnection().getUuid().equals(connection.getUuid()) || !getDatabaseName().equals(importJob.getName()) || !getCollectionName().equals(collectionModel.getName())) {
            return;
        }

        // The name is updated before the label is redecorated, so later lookups by collection name
        // already use the new name.
        setCollectionName(newCollectionName);

        // Update the tab label with the new collection name
        t3.utils.TabDecorator.decorate(sink, TabKind.COLLECTION,
                t3.utils.RegexTranslator.format(importJob.getName(), importJob.getQualifier()),
                t3.utils.RegexTranslator.format(newCollectionName, collectionModel.getQualifier()));

        updateTitle(importJob.getName(), newCollectionName);

        reloadResults();
    }

    @Override
    public void onObjectRenamed(Connection2 connection, String databaseName, String collectionName) {
        // Matches on connection id and database name; a null collection name applies the event to
        // every collection of that database, otherwise the name must equal this tab's.
        if (connection == null || getConnectionId() == null) {
            return;
        }
        if (!getConnectionId().equals(connection.getConnectionId()) || getDatabaseName() == null || !getDatabaseName().equals(databaseName)) {
            return;
        }
        if (collectionName != null && (getCollectionName() == null || !getCollectionName().equals(collectionName))) {
            return;
        }

        // Invalidates the tab, then updates the title from the current database and collection
        // fields.
        invalidate();

        updateTitle(database, collection);
    }

    private void showFeatureTour() {
        // When the FeatureTour variant is "A", the method returns before showing anything.
        boolean isTextFeatureTour = t3.utils.props.ResultSourceRegistry.getInstance().getVariant(t3.utils.props.ABTestGroup.FeatureTour).equals("A");

        if (isTextFeatureTour) {
            return;
        }

        // Show the tour only once
        if (t3.utils.props.ResultSourceRegistry.getInstance().getPreferences().getInt("feature_tour_collection_tab", 0) == 1) {
            return;
        }
        t3.utils.props.ResultSourceRegistry.getInstance().getPreferences().putInt("feature_tour_collection_tab", 1);

        // The tour runs on this shell: step 0 shows the intro again, steps 1 to 4 point at the
        // toolbar, query builder, results and AI helper panels, and step 5 finishes the tour. A
        // resize helper is attached to the shell before the intro is first shown.
        QueryListener.init(getShell());

        QueryListener.getInstance().addStep(0, () -> QueryListener.getInstance().showIntro(), null);

        getShell().addControlListener(new ResizeHelper(this));

        QueryListener.getInstance().showIntro();

        QueryListener.getInstance().addStep(1, () -> {
            QueryListener.getInstance().pointAtToolbar(queryToolbar);
        }, queryToolbar);

        QueryListener.getInstance().addStep(2, () -> {
            QueryListener.getInstance().pointAtQueryBuilder(queryBuilderPanel);
        }, queryBuilderPanel);

        QueryListener.getInstance().addStep(3, () -> {
            QueryListener.getInstance().pointAtResults(resultPanel);
        }, resultPanel);

        QueryListener.getInstance().addStep(4, () -> {
            QueryListener.getInstance().pointAtAiHelper(aiHelperPanel);
        }, aiHelperPanel);

        QueryListener.getInstance().addStep(5, () -> {
            QueryListener.getInstance().finish();
        }, null);
    }

    /**
     * Return an object containing the collection state.
     *
     * @return the collection state.
     */
    public StateMap buildState() {
        // Section states are saved first; the database and collection keys follow, then extra
        // state, and any pending state is added last.
        StateMap state = new StateMap();

        saveQueryState(state);
        saveEditorState(state);
        saveResultState(state);
        saveViewState(state);
        saveOptionsState(state);
        saveFilterState(state);
        saveSortState(state);
        saveState(state);
        saveProjectionState(state);

        state.put("query.database", getDatabaseName());
        state.put("query.collection", getCollectionName());

        saveExtraState(state);

        if (pendingState != null) {
            state.putAll(pendingState);
        }

        return state;
    }

    @Override
    public AttributeSource getState() {
        // Builds a new StateMap on every call instead of caching one.
        return buildState();
    }
}
