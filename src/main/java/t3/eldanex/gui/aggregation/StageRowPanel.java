/*
 * Builds the header row above the editor of one stage: a label with the stage's description, then
 * a flat tool bar. The Previous and Next buttons are found by the stage's index in the
 * controller's stage list, while Move Up, Delete and Reset hand their work to listener objects
 * given this row and the stage.
 */
package t3.eldanex.gui.aggregation;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * The header row of the stage being edited: its name, the previous and next stage, and moving up,
 * deleting and resetting the pipeline.
 */
class StageRowPanel extends Composite {

    final StageListPanel listPanel;
    final StageEntry stage;

    StageRowPanel(Composite parent, StageListPanel listPanel, StageEntry stage) {
        super(parent, SWT.NONE);
        this.listPanel = listPanel;
        this.stage = stage;
        setLayout(LayoutBuilder.create().numColumns(2).margins(0, 0).build());
        Label title = new Label(this, SWT.NONE);
        title.setText(stage.describe(true));
        title.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).build());
        ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
        // The list is read once, so the Previous and Next targets stay fixed until the row is
        // built again.
        List<StageEntry> stages = listPanel.controller.getStages();
        int index = stage.getIndex();
        // With three stages, index 0 gets no Previous button and index 2 gets no Next, since 2 + 1
        // < 3 fails.
        if (index > 0) {
            item(toolBar, "Previous", "Edit the previous stage", new SelectStageListener(listPanel.controller, stages.get(index - 1)));
        }
        if (index + 1 < stages.size()) {
            item(toolBar, "Next", "Edit the next stage", new SelectStageListener(listPanel.controller, stages.get(index + 1)));
        }
        item(toolBar, "Move Up", "Move the stage up", new MoveStageUpListener(this, stage));
        item(toolBar, "Delete", "Delete the stage", new DeleteStageListener(this, stage));
        item(toolBar, "Reset", "Start again with an empty pipeline", new ResetStageListener(this));
    }

    /**
     * The tool bar shows its buttons in the order they are added here.
     */
    private static void item(ToolBar toolBar, String text, String tip, SelectionListener listener) {
        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setText(text);
        item.setToolTipText(tip);
        item.addSelectionListener(listener);
    }
}
