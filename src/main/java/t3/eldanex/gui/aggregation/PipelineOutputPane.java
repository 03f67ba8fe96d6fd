/*
 * Panel that hosts the pipeline's final output: it builds one PipelineStageOutputPanel and
 * forwards each BaseUpdateTask callback from a pipeline run to it as the empty, executing, results
 * or stale view. Every callback returns at once when this panel is disposed, since its child
 * output panel is disposed with it. Mode checks on the output panel tell whether anything ran yet,
 * and refresh only asks the StageController to re-run once the execution placeholder has been
 * replaced.
 */
package t3.eldanex.gui.aggregation;

import com.mongodb.client.MongoCursor;

import java.time.Duration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.connman.Connection2;
import app.utils.docsview.CachedView;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.widgets.tabs.DocumentSink;
import t3.utils.mapping.query.AggregateQuery;

public class PipelineOutputPane extends Composite implements BaseUpdateTask {

    private StageController pipeline;
    protected StageOutputPanel outputView;

    public PipelineOutputPane(Composite parent, StageController pipeline, DocumentSink output) {
        super(parent, SWT.NONE);
        this.pipeline = pipeline;
        setLayout(LayoutBuilder.grid().build());
        buildOutput(output);
    }

    private void buildOutput(DocumentSink output) {
        // This panel serves as both the parent and the update host; no stage, a stage count of 0
        // and no cancel action are passed, and the panel's refresh action routes back to refresh
        // here.
        outputView = new PipelineStageOutputPanel(this, this, this.pipeline,
                null, 0, this::refresh, null, output);
        outputView.setTitle("Pipeline Output");
        outputView.setLayoutData(GridDataBuilder.forGrid().span(4, 4).grab(true, true).build());
    }

    @Override
    public void onEmpty(Connection2 connection, PipelineParseError exception) {
        if (isDisposed()) return;
        outputView.showEmpty(connection);
    }

    @Override
    public void onExecuting(Connection2 connection, PipelineParseError parseError,
                                       Runnable onCancel) {
        if (isDisposed()) return;
        outputView.showExecuting(connection, onCancel);
    }

    @Override
    public void onResults(Connection2 connection, MongoCursor res, Duration duration,
                                          AggregateQuery aggregateQuery, AggregateQuery countQuery, PipelineParseError parseError) {
        if (isDisposed()) return;
        outputView.showResults(connection, res, duration, aggregateQuery, countQuery);
    }

    /**
     * Like the others, this callback returns early once the widget is disposed.
     */
    @Override
    public void onStaleChanged(PipelineParseError detail, boolean disposed) {
        if (isDisposed()) return;
        // The boolean argument, not this widget's disposed state, is what gets passed on as the
        // stale state.
        outputView.updateStaleState(disposed);
    }

    boolean isExecuted() {
        return outputView.getMode() != PanelMode.ExecutionPlaceholder;
    }

    boolean isShowingResults() {
        return outputView.getMode() == PanelMode.Results;
    }

    void refresh() {
        // Before the first run there is nothing to refresh, so the call is ignored.
        if (outputView.getMode() == PanelMode.ExecutionPlaceholder) {
            return;
        }

        pipeline.refresh();
    }

    CachedView getDocumentView() {
        return outputView.getOutputView();
    }

}
