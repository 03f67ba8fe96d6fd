/*
 * Output panel for the whole pipeline. It keeps the pane that owns it and overrides only the
 * placeholder text shown before a run; all other behaviour comes from StageOutputPanel.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.tabs.DocumentSink;

/**
 * The output panel of the whole pipeline.
 */
class PipelineStageOutputPanel extends StageOutputPanel {

    final PipelineOutputPane owner;

    PipelineStageOutputPanel(PipelineOutputPane owner, Composite parent, StageController controller, StageEntry stage, int buttonStyle,
            Runnable refreshAction, Runnable stopAction, DocumentSink sink) {
        super(parent, controller, stage, buttonStyle, refreshAction, stopAction, sink);
        this.owner = owner;
    }

    @Override
    protected String getPlaceholderText() {
        return "Run the pipeline to see its output.";
    }
}
