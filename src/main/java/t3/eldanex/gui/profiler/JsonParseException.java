package t3.eldanex.gui.profiler;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.eldanex.gui.AppWindow;
import app.utils.AppFeature;
import app.utils.DocResultSet;
import app.utils.docsview.DocsResultView;
import app.utils.docsview.DocumentTreeView;
import app.utils.docsview.JobState;
import t3.utils.ResultsPanelBase;
import t3.utils.attributes.AttributeSource;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.props.ResultSource;
import t3.utils.props.ResultSourceRegistry;

/**
 * The base of the profiler's result panels: a read-only view of the documents of one query over
 * the profiler data, a page at a time, with the panel's options (createOptions) in its toolbar row.
 * The grouped table opens as a table, the results as a tree. Pages are read in the background
 * through ProfilerService; a double click opens the document (openDocument).
 */
abstract class JsonParseException extends DocsResultView {
    private final ProfilerService service = new ProfilerService();
    private AbstractQuery query;
    private boolean running;

    JsonParseException(Composite parent, Connection2 connection, TableMode tableMode) {
        super(parent, SWT.NONE, AppWindow.getInstance().getController(), AppFeature.QUERY_PROFILER);
        setConnection(connection);
        pageSize = ResultSourceRegistry.getInstance().getPageSize();
        setLayout(LayoutBuilder.create().build());
        toolbarArea.setLayout(LayoutBuilder.create().build());
        documentsView = new DocumentTreeView(this, () -> "profiler", this, viewSettings);
        documentsView.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        setViewType(tableMode == TableMode.GROUP_BY_TABLE ? ResultSource.TABLE_VIEW : ResultSource.TREE_VIEW);
        registerTreeListener(this);
        registerSelectionListener(this);
        setReadOnly(true, true);
        documentsView.getTree().addListener(SWT.DefaultSelection, event -> {
            List<BsonEntry> selected = documentsView.getSelectedDocuments();
            if (!selected.isEmpty()) {
                openDocument(selected.get(0));
            }
        });
    }

    /** Opens the document of a double-clicked row; false when it can't be opened now. */
    public abstract boolean openDocument(BsonEntry data);

    /** Adds the panel's own controls to its toolbar row. */
    public void createOptions(Composite composite) {
    }

    /** Builds the panel's options; its owner calls it once the panel is made. */
    void addOptions() {
        createOptions(toolbarArea);
        layout(true, true);
    }

    /** Shows the first page of the query's documents. */
    void runQuery(AbstractQuery query) {
        this.query = query;
        running = false;
        clearResults();
        requestRange(0, pageSize);
    }

    /** True from the start of a read until its documents are shown or it fails. */
    boolean isRunning() {
        return running;
    }

    /** Reads the page again (the paging bar's Reload). */
    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void loadDocuments(int count, int offset) {
        requestRange(Math.max(offset, 0), count);
    }

    /** The page after the one shown is read on from the open cursor, any other by running the query again. */
    @Override
    public void requestRange(int from, int count) {
        if (query == null || running) {
            return;
        }
        running = true;
        setActionsEnabled(false);
        showProgress("Reading documents", false, false);
        int shown = currentResults == null ? 0 : currentResults.getDocuments().size();
        if (from == getCurrentOffset() + shown && from > 0 && query.isCursorOpen()) {
            setCurrentQuery(service.fetchNextPage(getConnection(), query, count, from, 0, this));
        } else {
            // the service passes its fourth argument on as the index of the page's first document
            service.runQuery(getConnection(), query, count, from, this);
        }
    }

    /**
     * A page the service read is kept as the page on display, which then shows it (as a page of
     * no query).
     */
    @Override
    public void showResults(DocResultSet results, boolean keepSelection) {
        if (results == null || results.getSource() == null) {
            super.showResults(results, keepSelection);
            return;
        }
        pageCache.clear(results.getRowIndex());
        pageCache.addAll(results.getDocuments());
        showRange(results.getRowIndex(), results.getDocuments().size());
    }

    /** A page shorter than the page size is the last. */
    @Override
    protected boolean isLastPage() {
        return currentResults == null || currentResults.getDocuments().size() < pageSize;
    }

    @Override
    public void onFinished() {
        running = false;
        super.onFinished();
    }

    @Override
    public void onAborted(DocResultSet results) {
        running = false;
        super.onAborted(results);
    }

    /** Shows a failed read in the status line. */
    public void onError(String title, Throwable error) {
        running = false;
        setActionsEnabled(true);
        setStatus(title + ": " + error.getMessage());
    }

    @Override
    public void showError(DocResultSet results, Throwable error) {
        onError("Query failed", error);
    }

    @Override
    public JobState createRefreshJob(boolean aggregate, ResultsPanelBase resultsPanel) {
        return null;
    }

    @Override
    public String getQueryText() {
        return query == null ? "" : query.defaultLabel();
    }

    @Override
    public AttributeSource createAttributeSource() {
        return null;
    }
}
