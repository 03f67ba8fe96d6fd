/*
 * Output pane for one stage in view mode. Besides the superclass actions, it handles only showing
 * the stage's input or output, with no move actions, and it shows the stage label as placeholder
 * text. Each refresh request stores this pane's position on the StageOwner, and position 0 gets
 * its own margins and border sides.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.widgets.Composite;

import t3.utils.actions.SupportedFeature;
import t3.utils.actions.UiEvent;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.widgets.tabs.DocumentSink;

class StageViewPane extends StageOutputPanel {

    final String label;
    final int position;
    final StageOwner owner;

    StageViewPane(StageOwner owner, Composite parent, StageController pipeline, StageEntry stage, int stageCount,
                  Runnable onRefresh, Runnable onCancel, DocumentSink output, String label, int position) {
        // The fields are set before super(...) so that overridden methods already see label and
        // position if the superclass constructor calls them.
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
        event.on(SupportedFeature.AGGREGATION_SHOW_INPUT_TO_STAGE).then(() -> controller.showInputToStage(stage.getIndex()));
        event.on(SupportedFeature.AGGREGATION_SHOW_OUTPUT_FROM_STAGE).then(() -> controller.showOutputFromStage(stage.getIndex()));
    }

    @Override
    protected void requestRefresh() {
        super.requestRefresh();
        // The position is recorded only after the superclass refresh request has run.
        owner.position = position;
    }

    @Override
    protected void applyDefaultLayout() {
        if (position == 0) {
            setLayout(LayoutBuilder.grid().margins(0, 1, 1, 0).build());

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
