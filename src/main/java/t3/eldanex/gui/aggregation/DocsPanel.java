package t3.eldanex.gui.aggregation;

import com.mongodb.client.MongoCursor;

import org.eclipse.swt.widgets.Composite;

import t3.utils.attributes.ReadContext;
import t3.utils.mapping.query.AggregateQuery;
import t3.utils.props.ResultSource;

/**
 * The documents of an executed (part of the) pipeline. The first page is read on from the cursor
 * the execution opened; paging and reloading read through the query.
 */
class DocsPanel extends AbstractDocsPanel {

    private final AggregateQuery query;

    DocsPanel(Composite parent, StageOutputPanel panel, AggregateQuery query, AggregateQuery countQuery, MongoCursor cursor,
            ReadContext context, StageController controller, Runnable refreshAction, ResultSource resultSource, int count) {
        super(parent, controller.getConnection(), resultSource);
        this.query = query;
        setPageSize(count);
        // The query owns the cursor, so disposing the panel closes it whether or not any document
        // was read.
        addDisposeListener(e -> query.closeCursor());
        // the documents are read once the output has set the panel up
        getDisplay().asyncExec(() -> {
            // The panel can be disposed before this queued read runs.
            if (!isDisposed()) {
                loadQuery(controller.getConnection(), query);
            }
        });
    }

    @Override
    public void loadDocuments(int pageSize, int offset) {
        // Only the first page, and only once, reads on from the cursor the execution left open.
        // Any other page, a closed cursor, or a panel that can't load goes through the query.
        if (!hasCursor || offset != 0 || !query.isCursorOpen() || !canLoad()) {
            super.loadDocuments(pageSize, offset);
            return;
        }
        // Cleared first so that a later load of page 0 runs the query again rather than reading
        // the used cursor.
        hasCursor = false;
        clearResults();
        startJob(queryJobs.fetchMore(getConnection(), query, 0, 0, pageSize, this));
        showProgress("Reading documents", false, false);
        jobRunning = true;
        awaitingResults = true;
    }
}
