/*
 * Output pane for one stage in the stage editor. It shows the stage label as placeholder text and
 * adds actions that show the stage's input or output and move the stage up or down. Each refresh
 * request records this pane's position on the owning ResultsStageEntry. Position 0 gets different
 * margins and border sides from later panes.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.widgets.Composite;

import t3.utils.actions.SupportedFeature;
import t3.utils.actions.UiEvent;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.widgets.tabs.DocumentSink;

class StageEditPane extends StageOutputPanel {

    final String label;
    final int position;
    final ResultsStageEntry owner;

    StageEditPane(ResultsStageEntry owner, Composite parent, StageController pipeline, StageEntry stage, int stageCount,
                  Runnable onRefresh, Runnable onCancel, DocumentSink output, String label, int position
    ) {
        // Fields are assigned before super(...) so that overridden methods such as
        // getPlaceholderText and applyDefaultLayout already see them if the superclass constructor
        // calls them.
        this.owner = owner;
        this.label = label;
        this.position = position;
        super(parent, pipeline, stage, stageCount, onRefresh, onCancel, output);
    }

    @Override
    protected String getPlaceholderText() {
        return label;
    }

    @Override
    protected StageEntry getStage() {
        return stage;
    }

    @Override
    protected void handleEvent(UiEvent event) {
        super.handleEvent(event);
        // Superclass handling runs first; the input and output actions use the stage's index,
        // while the move actions take the stage object itself.
        event.on(SupportedFeature.AGGREGATION_SHOW_INPUT_TO_STAGE).then(() -> controller.showInputToStage(stage.getIndex()));
        event.on(SupportedFeature.AGGREGATION_SHOW_OUTPUT_FROM_STAGE).then(() -> controller.showOutputFromStage(stage.getIndex()));
        event.on(SupportedFeature.AGGREGATION_MOVE_STAGE_DOWN).then(() -> controller.moveStageDown(stage));
        event.on(SupportedFeature.AGGREGATION_MOVE_STAGE_UP).then(() -> controller.moveStageUp(stage));
    }

    @Override
    protected void requestRefresh() {
        super.requestRefresh();
        owner.position = position;
    }

    @Override
    protected void applyDefaultLayout() {
        if (position == 0) {
            setLayout(LayoutBuilder.grid().margins(0, 1, 1, 0).build());

            // Each call adds another paint listener that draws this pane's border.
            addPaintListener(e -> {
                LayoutUtils.drawBorder(e.gc, this, true, false, false, true);
            });

        } else {
            setLayout(LayoutBuilder.grid().margins(1, 0, 1, 0).build());
            addPaintListener(e -> {
                LayoutUtils.drawBorder(e.gc, this, true, false, true, false);
            });
        }
    }
}
