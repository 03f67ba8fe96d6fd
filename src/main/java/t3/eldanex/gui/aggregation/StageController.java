/*
 * Builds an aggregation editor tab with the stage list, an editor for the selected stage with
 * input and output panes, and tabs for the pipeline's output and its query code. Edits go through
 * changed or the setStage methods, which mark every output stale. A run turns a prefix of the
 * enabled stages into an AggregateQuery, starts it on a worker thread and reports back on the UI
 * thread to the BaseUpdateTask recorded for that query in running. While that map has entries,
 * structural edits are refused. getState saves the stages, selection, layout and active tab.
 */
package t3.eldanex.gui.aggregation;

import com.mongodb.AggregationOptions;
import com.mongodb.client.MongoCursor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.AppWindow;
import app.utils.AppFeature;
import app.utils.NamedThread;
import t3.eldanex.gui.bookmarks.Bookmark;
import t3.eldanex.gui.querycode.QueryCodeWidget;
import t3.eldanex.gui.querycode.TabKind;
import t3.utils.AppContext;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.StateTree;
import t3.utils.connman.Connection2;
import t3.utils.gui.ClosableTab;
import t3.utils.gui.ViewTab;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.json.ConnectionException;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.mapping.query.AggregateQuery;
import t3.utils.text.JsonInput;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * The aggregation editor: a tab that builds a pipeline of stages on one collection, runs it, and
 * shows the documents that go into and come out of the selected stage and the pipeline's output.
 * Its stages and layout are kept with the session.
 */
public class StageController extends Composite implements ClosableTab, AttributeHolder {

    /** Stages whose output documents are still those of the collection, so they may be edited. */
    private static final Set<String> KEEPING_STAGES = Set.of("$match", "$sort", "$skip", "$limit", "$sample");

    /**
     * Its ordinal must match the tab's position in viewTabs: Results is added first and Query Code
     * second, and the selection listener maps an index back to a constant through values().
     */
    ViewTab activeTab = ViewTab.RESULTS_TAB;
    final StageListPanel listPanel;
    final StageOwner stageOwner;
    final PipelineOutputPane pipelinePane;
    private final DocumentSink sink;
    private final Connection2 connection;
    private final String database;
    private final String collection;
    /**
     * Kept in pipeline order and never left empty, since every path that could empty it adds one
     * blank stage.
     */
    private final List<StageEntry> stages = new ArrayList<>();
    private final ResultsStageEntry resultsStage;
    /** The executions that run (queries by identity: two may hold the same stages), each with the output it reports to. */
    private final Map<AggregateQuery, BaseUpdateTask> running = new IdentityHashMap<>();
    private final Label title;
    private final CTabFolder viewTabs;
    private final QueryCodeWidget codeWidget;
    /**
     * -1 means no stage is edited yet; changed sets it back to -1 so that selectStage rebuilds the
     * editor even when the index stays the same.
     */
    private int selected = -1;
    private boolean modified;

    StageController(Composite parent, Connection2 connection, DocumentSink sink, String database, String collection,
            List<StageEntry> entries, ResultsStageEntry resultsStage) {
        super(parent, SWT.NONE);
        this.connection = connection;
        this.sink = sink;
        this.database = database;
        this.collection = collection;
        this.resultsStage = resultsStage;
        stages.addAll(entries);
        // A collection opened without stages still gets one blank stage to edit.
        if (stages.isEmpty()) {
            stages.add(StageEntry.create(1, "", "", false, true, false));
        }
        setLayout(LayoutBuilder.create().margins(2, 2).build());
        Composite header = new Composite(this, SWT.NONE);
        header.setLayout(LayoutBuilder.create().numColumns(2).margins(0, 0).build());
        header.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        title = new Label(header, SWT.NONE);
        title.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).build());
        createToolbar(header);
        SashForm vertical = new SashForm(this, SWT.VERTICAL);
        vertical.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        SashForm horizontal = new SashForm(vertical, SWT.HORIZONTAL);
        listPanel = new StageListPanel(horizontal, this);
        stageOwner = new StageOwner(horizontal, this);
        // The stage list takes a third of the width and the selected stage's editor two thirds.
        horizontal.setWeights(1, 2);
        viewTabs = new CTabFolder(vertical, SWT.BOTTOM | SWT.BORDER);
        pipelinePane = new PipelineOutputPane(viewTabs, this, sink);
        tab("Results", pipelinePane);
        codeWidget = new QueryCodeWidget(viewTabs, SWT.NONE, TabKind.AGGREGATION_EDITOR);
        codeWidget.setEditorLayoutData(GridDataBuilder.fill().grab(true, true).build());
        codeWidget.addIntelliShellItem();
        codeWidget.addAggregationItem();
        tab("Query Code", codeWidget);
        viewTabs.setSelection(0);
        viewTabs.addListener(SWT.Selection, e -> {
            activeTab = ViewTab.values()[viewTabs.getSelectionIndex()];
            applyTab();
        });
        // The upper part takes two thirds of the height and the output tabs one third.
        vertical.setWeights(2, 1);
        // Numbers must match positions before the first stage is shown; with selected still at -1,
        // selectStage(0) always builds its editor.
        renumber();
        updateTitle();
        selectStage(0);
    }

    /** A new editor of the collection with the stages (one empty stage for none). */
    public static StageController create(Composite parent, Connection2 connection, DocumentSink sink, String database, String collection,
            List<StageEntry> stages) {
        // A fresh layout record starts with equal weights, no expanded pane and the panes side by
        // side.
        return new StageController(parent, connection, sink, database, collection, stages, new ResultsStageEntry());
    }

    private void tab(String text, Control control) {
        CTabItem item = new CTabItem(viewTabs, SWT.NONE);
        item.setText(text);
        item.setControl(control);
    }

    private void createToolbar(Composite parent) {
        ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
        item(bar, "Run", "Run the pipeline and the selected stage", new ReloadListener(this));
        item(bar, "Refresh", "Run the outputs shown again", new RefreshListener(this));
        item(bar, "Cancel", "Cancel the running executions", new CancelListener(this));
        new ToolItem(bar, SWT.SEPARATOR);
        item(bar, "Add Stage...", "Add a stage at the start of the pipeline", new AddStageDialogListener(this));
        item(bar, "Results", "Show the output of the pipeline", new ShowResultsListener(this));
        new ToolItem(bar, SWT.SEPARATOR);
        item(bar, "Save Bookmark...", "Save the pipeline as a bookmark", SelectionListener.widgetSelectedAdapter(e -> saveBookmark()));
        ToolItem load = new ToolItem(bar, SWT.DROP_DOWN);
        load.setText("Bookmarks");
        load.setToolTipText("Load a saved pipeline");
        // The listener runs on any selection of the drop-down item, so both its body and its arrow
        // open the bookmark menu.
        load.addListener(SWT.Selection, e -> showBookmarks(bar, load));
    }

    private static void item(ToolBar bar, String text, String tip, SelectionListener listener) {
        ToolItem item = new ToolItem(bar, SWT.PUSH);
        item.setText(text);
        item.setToolTipText(tip);
        item.addSelectionListener(listener);
    }

    public Connection2 getConnection() {
        return connection;
    }

    public List<StageEntry> getStages() {
        return stages;
    }

    /** The stages can be changed while no execution runs. */
    public boolean isEditable() {
        // Entries are removed only in finished and cancel.
        return running.isEmpty();
    }

    /** The output can't be edited: the collection is a view, or a stage reshapes the documents. */
    public boolean isReadOnly() {
        // Example: [$match, $project] is read-only because of $project; once $project is disabled
        // only $match counts, so the output is editable unless there is no connection or the
        // collection is a view. Blank operators never count.
        return connection == null || connection.isView(database, collection) || stages.stream()
                .anyMatch(s -> s.isEnabled() && s.getOperator() != null && !s.getOperator().isBlank() && !KEEPING_STAGES.contains(s.getOperator()));
    }

    // The stages.

    public void addStageAfter(StageEntry entry) {
        // Inserts directly after the given stage, at that stage's index plus one.
        addStage(entry.getIndex() + 1, "", "");
    }

    /** Adds a stage at the index and edits it. */
    void addStage(int index, String operator, String specification) {
        if (isEditable()) {
            // The number passed here is overwritten by renumber inside changed.
            stages.add(index, StageEntry.create(index + 1, operator, specification, false, true, false));
            changed(index);
        }
    }

    public void deleteStage(StageEntry stage) {
        // Removal is by identity, so an equal but different entry stays in the list; a stage that
        // is not in the list changes nothing.
        if (isEditable() && stages.removeIf(s -> s == stage)) {
            if (stages.isEmpty()) {
                stages.add(StageEntry.create(1, "", "", false, true, false));
            }
            // The new selection is capped at the last index, so the index stays within the
            // shortened list.
            changed(Math.min(stage.getIndex(), stages.size() - 1));
        }
    }

    public void moveStageUp(StageEntry stage) {
        // On the first stage this asks for index -1, which moveStage rejects; moveStageDown on the
        // last stage is rejected the same way.
        moveStage(stage.getIndex(), stage.getIndex() - 1);
    }

    public void moveStageDown(StageEntry stage) {
        moveStage(stage.getIndex(), stage.getIndex() + 1);
    }

    /** Moves the stage at from to the index to; an index out of the pipeline changes nothing. */
    void moveStage(int from, int to) {
        if (isEditable() && from != to && from >= 0 && to >= 0 && from < stages.size() && to < stages.size()) {
            // Removing first shifts the later stages down, and the stage still lands at to: moving
            // 0 to 1 in [A, B, C] gives [B, A, C], and moving 2 to 1 gives [A, C, B].
            stages.add(to, stages.remove(from));
            changed(to);
        }
    }

    /** Starts again with one empty stage, once the user confirms. */
    public void reset() {
        if (isEditable() && MessageDialogs.confirm(getShell(), "Reset Pipeline", "Remove all stages of the pipeline?")) {
            stages.clear();
            stages.add(StageEntry.create(1, "", "", false, true, false));
            changed(0);
            // The pipeline pane drops its old results and shows its placeholder at once.
            pipelinePane.onEmpty(connection, null);
        }
    }

    void setStageEnabled(int index, boolean enabled) {
        // The list is redrawn with the same selection, and every output becomes stale because the
        // pipeline changed.
        stages.get(index).setEnabled(enabled);
        listPanel.show(stages, selected);
        markStale();
    }

    void setStageOperator(String operator) {
        // Acts on the selected stage, a valid index once the constructor has run selectStage(0)
        // and after every call of changed.
        stages.get(selected).setOperator(operator);
        listPanel.show(stages, selected);
        markStale();
    }

    void setStageSpecification(String specification) {
        stages.get(selected).setSpecification(specification);
        listPanel.show(stages, selected);
        markStale();
    }

    /** After the stages changed: numbers them again, edits the one at the index, and the outputs are out of date. */
    private void changed(int index) {
        renumber();
        selected = -1;
        selectStage(index);
        markStale();
    }

    private void renumber() {
        for (int i = 0; i < stages.size(); i++) {
            // Numbers start at 1; PipelineParseError puts them in its message, as in "Stage 2
            // ($match): ...".
            stages.get(i).stageNum = i + 1;
        }
    }

    /** Edits the stage at the index. */
    public void selectStage(int index) {
        // An out-of-range index is ignored and the selection stays as it was.
        if (index < 0 || index >= stages.size()) {
            return;
        }
        // The stage editor is rebuilt only for a new index; the list is redrawn either way, so
        // changed flags and operators show.
        if (index != selected) {
            selected = index;
            stageOwner.show(stages.get(index), resultsStage, sink);
        }
        listPanel.show(stages, selected);
        updateLayout();
    }

    int getSelectedIndex() {
        return selected;
    }

    /** Edits the restored stage and shows the restored tab; its query code only with the licence, without asking. */
    void restore(int index, ViewTab tab) {
        selectStage(index);
        activeTab = tab;
        viewTabs.setSelection(tab.ordinal());
        // Checking the feature first keeps the unlock prompt in applyTab from appearing during
        // restore.
        if (AppContext.hasFeature(AppFeature.QUERY_CODE)) {
            applyTab();
        }
    }

    private void markStale() {
        setModified(true);
        pipelinePane.onStaleChanged(null, false);
        // Either pane may not exist yet or may already be disposed, so both are checked before
        // they are marked.
        for (StageOutputPanel pane : new StageOutputPanel[] { stageOwner.inputPane, stageOwner.outputPane }) {
            if (pane != null && !pane.isDisposed()) {
                pane.updateStaleState(false);
            }
        }
    }

    public void setModified(boolean modified) {
        this.modified = modified;
        updateTitle();
    }

    private void updateTitle() {
        // Example: for the collection orders with unsaved changes the tab text is "*orders
        // (aggregation)".
        sink.setText((modified ? "*" : "") + collection + " (aggregation)");
        title.setText(database + "." + collection + (connection == null ? "  (not connected)" : "  @ " + connection.getDisplayName()));
    }

    // Running.

    /** Runs the pipeline and the selected stage's input and output. */
    public void reload() {
        // Starts three separate executions, each on its own thread. With 5 stages and index 2
        // selected, the pipeline runs 5 stages, the input pane the first 2 and the output pane the
        // first 3.
        execute(pipelinePane, stages.size());
        runStage(0);
        runStage(1);
    }

    /** Runs the pipeline again, and each stage pane that shows results. */
    public void refresh() {
        execute(pipelinePane, stages.size());
        // The pipeline always runs again; a stage pane that shows its placeholder or a running
        // execution keeps it.
        if (stageOwner.inputPane.getMode() == PanelMode.Results) {
            runStage(0);
        }
        if (stageOwner.outputPane.getMode() == PanelMode.Results) {
            runStage(1);
        }
    }

    /** Edits the stage at the index and shows the documents that go into it. */
    public void showInputToStage(int index) {
        selectStage(index);
        runStage(0);
    }

    /** Edits the stage at the index and shows the documents that come out of it. */
    public void showOutputFromStage(int index) {
        selectStage(index);
        runStage(1);
    }

    /** Runs the selected stage's input (position 0: the stages before it) or output (1: up to it). */
    private void runStage(int position) {
        StageOutputPanel pane = position == 0 ? stageOwner.inputPane : stageOwner.outputPane;
        // The pane is told of the request before execute starts reporting to it.
        pane.requestRefresh();
        // The count is selected + position, so the input of the first stage is an empty pipeline,
        // that is, the collection's own documents.
        execute(new PaneUpdates(pane), selected + position);
    }

    /** The running executions stop reporting; their outputs show their placeholders. */
    public void cancel() {
        // The map is copied and cleared before any target is told, so isEditable already returns
        // true during the callbacks. The worker threads keep going; when each finishes, finished
        // finds no target and closes its cursor.
        List<BaseUpdateTask> cancelled = new ArrayList<>(running.values());
        running.clear();
        cancelled.forEach(target -> target.onEmpty(connection, null));
    }

    /** Runs the enabled stages among the first count on a worker thread and reports to the target. */
    private void execute(BaseUpdateTask target, int count) {
        if (connection == null) {
            // Nothing is registered and the target is not told, so its pane keeps what it showed.
            stageOwner.showMessage("Not connected: open the collection's connection and the editor again.");
            return;
        }
        AggregateQuery query;
        try {
            query = buildQuery(count);
        } catch (PipelineParseError e) {
            // A stage that fails to parse is reported to the target and shown as a message, and no
            // thread starts.
            target.onEmpty(connection, e);
            stageOwner.showMessage(e.getMessage());
            return;
        }
        stageOwner.showMessage("");
        // The query is registered before onExecuting, so the cancel action handed to the target
        // can find it and isEditable is false from then on.
        running.put(query, target);
        target.onExecuting(connection, null, this::cancel);
        Display display = getDisplay();
        // Timing starts before the thread does, so the duration covers the hasNext call.
        long start = System.nanoTime();
        new NamedThread(() -> {
            RuntimeException failure = null;
            try {
                // Its boolean is not used; the call only moves the first cursor access off the UI
                // thread.
                query.hasNext();
            } catch (RuntimeException e) {
                failure = e;
            }
            Duration duration = Duration.ofNanos(System.nanoTime() - start);
            // Copied into an effectively final local so the lambda can capture it.
            RuntimeException error = failure;
            // Once the display is gone, no callback runs.
            if (!display.isDisposed()) {
                display.asyncExec(() -> finished(query, duration, error));
            }
        }, "aggregate " + database + "." + collection).start();
    }

    private void finished(AggregateQuery query, Duration duration, RuntimeException error) {
        // A missing target means the run was cancelled. The cursor is then closed because no pane
        // will read it, and it is closed the same way when the editor was disposed meanwhile.
        BaseUpdateTask target = running.remove(query);
        if (target == null || isDisposed()) {
            query.closeCursor();
        } else if (error != null) {
            target.onEmpty(connection, null);
            // The target shows its placeholder and the failure goes to an error dialog.
            ErrorDialogs.showError(getShell(), "Aggregation", "The pipeline could not run", error);
        } else {
            MongoCursor cursor = query.getCursor();
            target.onResults(connection, cursor, duration, query, query, null);
            // Once the results are shown, the output is marked fresh again.
            target.onStaleChanged(null, true);
        }
    }

    /** The aggregation of the enabled stages with an operator among the first count. */
    AggregateQuery buildQuery(int count) throws PipelineParseError {
        List<Document> pipeline = new ArrayList<>();
        // count must not exceed the number of stages or subList throws; the callers pass
        // stages.size(), selected or selected + 1.
        for (StageEntry stage : stages.subList(0, count)) {
            if (stage.isEnabled() && stage.getOperator() != null && !stage.getOperator().isBlank()) {
                try {
                    // Each stage becomes a one-key document: $limit with the specification 5 gives
                    // {$limit: 5}.
                    pipeline.add(new Document(stage.getOperator(), parseSpecification(stage.getSpecification())));
                } catch (ConnectionException | RuntimeException e) {
                    // Parse and runtime failures are both wrapped with the stage, so the message
                    // names its number and operator.
                    throw new PipelineParseError(stage, e);
                }
            }
        }
        AggregateQuery query = AggregateQuery.createWithPipeline(database, collection, pipeline, AggregationOptions.builder().build());
        // Without a connection the query is still built, so applyTab can show its code.
        if (connection != null) {
            query.setConnection(connection);
        }
        return query;
    }

    /** The value of a stage's specification (shell JSON: a document, a number, a string, ...); blank is {}. */
    static Object parseSpecification(String text) throws ConnectionException {
        // The text is wrapped as the value of v so that any JSON value parses, not only documents:
        // "5" becomes {v: 5} and returns 5, and blank text becomes {v: {}}, which returns an empty
        // document.
        return JsonInput.parseQuery("{v: " + (text.isBlank() ? "{}" : text) + "\n}").get("v");
    }

    /** The specification text of a stage's value. */
    public static String toSpecification(Object value) {
        String json = new Document("v", value).toJson();
        // Reverses the wrapping: {"v": 5} yields the text between the first colon, which follows
        // the key, and the last closing brace, that is "5".
        return json.substring(json.indexOf(':') + 1, json.lastIndexOf('}')).trim();
    }

    // The layout.

    public void updateLayout() {
        layout(true, true);
    }

    /** Lays the outputs out again once their content changed. */
    public void refreshLayout() {
        // Calls that arrive after the editor was disposed do nothing.
        if (!isDisposed()) {
            layout(true, true);
        }
    }

    /** Shows the active tab: the pipeline's results or its query code. */
    public void applyTab() {
        viewTabs.setSelection(activeTab.ordinal());
        // The query code is built only after the unlock is confirmed. A parse error shows its
        // message and leaves the code widget's target as it was.
        if (activeTab == ViewTab.QUERY_CODE_TAB && AppContext.confirmUnlock(getShell(), AppFeature.QUERY_CODE)) {
            try {
                codeWidget.setTarget(buildQuery(stages.size()));
            } catch (PipelineParseError e) {
                stageOwner.showMessage(e.getMessage());
            }
        }
    }

    // Bookmarks.

    private void saveBookmark() {
        // The default name is the collection name followed by " pipeline".
        InputDialog dialog = new InputDialog(getShell(), "Save Bookmark", "Name of the bookmark:", collection + " pipeline", null);
        if (dialog.open() == Window.OK) {
            AggregationBookmarkStore.getInstance().add(new AggregationBookmark(dialog.getValue(), stages));
            // A saved pipeline counts as unmodified.
            setModified(false);
        }
    }

    private void showBookmarks(ToolBar bar, ToolItem item) {
        // A new menu is built on each click, so it lists the bookmarks as they are stored at that
        // moment.
        Menu menu = new Menu(bar);
        List<Bookmark> bookmarks = AggregationBookmarkStore.getInstance().getBookmarks();
        for (Bookmark bookmark : bookmarks) {
            MenuItem entry = new MenuItem(menu, SWT.PUSH);
            entry.setText(bookmark.getName());
            // The cast assumes that the store holds only AggregationBookmark entries.
            entry.addListener(SWT.Selection, e -> loadBookmark((AggregationBookmark) bookmark));
        }
        if (bookmarks.isEmpty()) {
            // The item has no listener, so selecting it does nothing.
            new MenuItem(menu, SWT.PUSH).setText("(no bookmarks)");
        }
        // Places the menu just below the tool item, in display coordinates.
        Point location = bar.toDisplay(item.getBounds().x, item.getBounds().y + item.getBounds().height);
        menu.setLocation(location);
        menu.setVisible(true);
    }

    /** Replaces the stages by those of the bookmark. */
    void loadBookmark(AggregationBookmark bookmark) {
        if (isEditable()) {
            stages.clear();
            stages.addAll(bookmark.createStages());
            if (stages.isEmpty()) {
                stages.add(StageEntry.create(1, "", "", false, true, false));
            }
            // changed marks the editor modified, so setModified(false) has to come after it for
            // the loaded pipeline to count as unmodified.
            changed(0);
            setModified(false);
        }
    }

    // The session.

    @Override
    public AttributeSource getState() {
        // The current sash layout is recorded first, so dragged weights and the expanded pane are
        // saved.
        stageOwner.recordLayout(resultsStage);
        AggregationEditorState state = new AggregationEditorState();
        if (connection != null) {
            state.put("connectionId", connection.getId().toString());
        }
        state.put("database", database);
        state.put("collection", collection);
        List<Map<String, Object>> records = new ArrayList<>();
        stages.forEach(stage -> records.add(StateTree.toRecord(stage.toAttributeMap())));
        state.put("stages", records);
        // The index of the edited stage, or -1 if none.
        state.put("selected", selected);
        state.put("results", StateTree.toRecord(resultsStage.toAttributes()));
        // Saved by name, so the saved state does not depend on the order of the ViewTab constants.
        state.put("activeTab", activeTab.name());
        return state;
    }

    @Override
    public AttributeSource toAttributes() {
        return getState();
    }

    /** Tells a stage's pane how an execution goes. */
    private static final class PaneUpdates implements BaseUpdateTask {
        private final StageOutputPanel pane;

        PaneUpdates(StageOutputPanel pane) {
            this.pane = pane;
        }

        @Override
        public void onEmpty(Connection2 connection, PipelineParseError error) {
            // A disposed pane is skipped here and in onStaleChanged.
            if (!pane.isDisposed()) {
                pane.showEmpty(connection);
            }
        }

        @Override
        public void onExecuting(Connection2 connection, PipelineParseError error, Runnable onCancel) {
            pane.showExecuting(connection, onCancel);
        }

        @Override
        public void onResults(Connection2 connection, MongoCursor cursor, Duration duration, AggregateQuery query, AggregateQuery countQuery,
                PipelineParseError error) {
            pane.showResults(connection, cursor, duration, query, countQuery);
        }

        @Override
        public void onStaleChanged(PipelineParseError error, boolean fresh) {
            if (!pane.isDisposed()) {
                pane.updateStaleState(fresh);
            }
        }
    }
}
