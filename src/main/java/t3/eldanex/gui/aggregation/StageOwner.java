package t3.eldanex.gui.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.actions.KeyBindings;
import t3.utils.actions.UiEvent;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * The editor of the selected stage: its header row, operator and specification, and the panes of
 * the documents that go into the stage and come out of it.
 */
class StageOwner extends Composite {

    /**
     * This is the last entry of the combo. Picking it never sets the operator, because the Modify
     * listener skips this text.
     */
    private static final String CUSTOM = "Custom operator...";

    final StageController controller;
    final Combo combo;
    /** The pane (0 input, 1 output) that last asked for a refresh. */
    int position;
    final StyledText text;
    private final Label message;
    private final Composite header;
    /** The shortcuts of the panes, for the specification and the stage table. */
    private final UiEvent keys = new UiEvent();
    private SashForm results;
    StageOutputPanel inputPane;
    StageOutputPanel outputPane;
    /** While set, the combo and the text are filled from a stage, not edited. */
    private boolean filling;

    StageOwner(Composite parent, StageController controller) {
        super(parent, SWT.NONE);
        this.controller = controller;
        setLayout(LayoutBuilder.create().margins(4, 4).build());
        header = new Composite(this, SWT.NONE);
        header.setLayout(new FillLayout());
        header.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        Composite operatorRow = new Composite(this, SWT.NONE);
        operatorRow.setLayout(LayoutBuilder.create().numColumns(2).margins(0, 0).build());
        new Label(operatorRow, SWT.NONE).setText("Operator:");
        combo = new Combo(operatorRow, SWT.DROP_DOWN);
        for (AggregationStage stage : AggregationStage.values()) {
            combo.add(stage.getOperatorName());
        }
        combo.add(CUSTOM);
        combo.setVisibleItemCount(20);
        combo.addSelectionListener(new ComboDollarPrefixListener(this));
        combo.addListener(SWT.Modify, e -> {
            // A typed operator is trimmed, so " $match " is set as "$match".
            if (!filling && !CUSTOM.equals(combo.getText())) {
                controller.setStageOperator(combo.getText().trim());
            }
        });
        text = new StyledText(this, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        text.setLayoutData(GridDataBuilder.fill().grab(true, false).hint(300, 90).build());
        text.addListener(SWT.Modify, e -> {
            if (!filling) {
                controller.setStageSpecification(text.getText());
            }
        });
        message = new Label(this, SWT.WRAP);
        message.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        KeyBindings.bind(text, keys);
        KeyBindings.bind(controller.listPanel.table, keys);
    }

    /** Edits the stage: its header, operator, specification and empty input and output panes. */
    void show(StageEntry stage, ResultsStageEntry layout, DocumentSink sink) {
        // combo.setText and text.setText both fire Modify. While the flag is set, the stage's own
        // values are not sent back to the controller as edits.
        filling = true;
        combo.setText(stage.getOperator());
        text.setText(stage.getSpecification());
        filling = false;
        showMessage("");
        // The header is rebuilt for every stage shown, so the previous row panel is disposed
        // first.
        for (org.eclipse.swt.widgets.Control old : header.getChildren()) {
            old.dispose();
        }
        new StageRowPanel(header, controller.listPanel, stage);
        // The sizes of the old panes are recorded into the layout before disposal. The new sash is
        // built from that layout, so it keeps them.
        if (results != null) {
            layout.record(results);
            results.dispose();
        }
        results = layout.createSash(this);
        results.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        // The index is read once here. The refresh actions below keep the stage's position as of
        // this call.
        int index = stage.getIndex();
        inputPane = new StageViewPane(this, results, controller, stage, SWT.LEFT, () -> controller.showInputToStage(index), controller::cancel,
                sink, "The documents that go into stage " + stage.stageNum + ".", 0);
        inputPane.setTitle("Input to stage " + stage.stageNum);
        outputPane = new StageEditPane(layout, results, controller, stage, SWT.RIGHT, () -> controller.showOutputFromStage(index),
                controller::cancel, sink, "The documents that come out of stage " + stage.stageNum + ".", 1);
        outputPane.setTitle("Output of stage " + stage.stageNum);
        layout.apply(results);
        // Both panes get the same key set that the constructor bound to the specification and the
        // stage table.
        inputPane.handleEvent(keys);
        outputPane.handleEvent(keys);
        // This lays out all descendants, because the header and the sash are new.
        layout(true, true);
    }

    /** Records the layout of the panes shown. */
    void recordLayout(ResultsStageEntry layout) {
        if (results != null) {
            layout.record(results);
        }
    }

    /** Shows a message under the specification, e.g. why it can't be read. */
    void showMessage(String text) {
        message.setText(text);
        layout(true);
    }
}
