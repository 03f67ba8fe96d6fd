package t3.eldanex.gui.aggregation;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * The stages of the pipeline as a table: a row a stage with its check box (enabled), number,
 * operator and specification. A row is selected to edit its stage, and dragged to move it.
 */
class StageListPanel extends Composite {

    final StageController controller;
    final Table table;
    /** True while a row of this table is dragged. */
    boolean dragging;

    StageListPanel(Composite parent, StageController controller) {
        super(parent, SWT.NONE);
        this.controller = controller;
        setLayout(LayoutBuilder.noMargins().build());
        table = new Table(this, SWT.CHECK | SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        column("Stage", 60);
        column("Operator", 110);
        column("Specification", 200);
        // A click on a row's check box arrives as a selection event with detail CHECK. It only
        // turns the stage on or off and does not select the row for editing.
        table.addListener(SWT.Selection, e -> {
            int index = table.indexOf((TableItem) e.item);
            if (e.detail == SWT.CHECK) {
                controller.setStageEnabled(index, ((TableItem) e.item).getChecked());
            } else {
                controller.selectStage(index);
            }
        });
        // Rows are dragged as text. On drop, the text is read back as the index of the row the
        // drag came from.
        DragSource source = new DragSource(table, DND.DROP_MOVE);
        source.setTransfer(new Transfer[] { TextTransfer.getInstance() });
        source.addDragListener(new StageDragListener(this, table));
        DropTarget target = new DropTarget(table, DND.DROP_MOVE);
        target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
        target.addDropListener(new DropTargetAdapter() {
            @Override
            public void drop(DropTargetEvent event) {
                // only rows of this table are moved; the row is put where it is dropped
                if (dragging && event.data instanceof String from) {
                    // A drop below the last row, where there is no item, sends the stage to the
                    // end. With 5 rows, that is index 4.
                    int to = event.item == null ? table.getItemCount() - 1 : table.indexOf((TableItem) event.item);
                    controller.moveStage(Integer.parseInt(from), to);
                }
            }
        });
        Button add = new Button(this, SWT.PUSH);
        add.setText("Add Stage");
        add.setToolTipText("Add a stage after the selected one");
        add.addSelectionListener(new AddStageListener(this));
    }

    private void column(String title, int width) {
        TableColumn column = new TableColumn(table, SWT.NONE);
        column.setText(title);
        column.setWidth(width);
    }

    /** Shows the stages, with the one at the index selected. */
    void show(List<StageEntry> stages, int selected) {
        // the rows are updated in place, so a row being clicked or dragged stays
        table.setItemCount(stages.size());
        for (int i = 0; i < stages.size(); i++) {
            StageEntry stage = stages.get(i);
            TableItem item = table.getItem(i);
            item.setText(new String[] { stage.describe(false), stage.getOperator(), stage.getNormalizedSpecification() });
            item.setChecked(stage.isEnabled());
        }
        // An index outside the rows, such as -1, leaves the current selection as it is. The
        // selection is only set when it differs.
        if (selected >= 0 && selected < stages.size() && table.getSelectionIndex() != selected) {
            table.setSelection(selected);
        }
    }

    /** The selected stage, or null. */
    StageEntry getSelectedStage() {
        int index = table.getSelectionIndex();
        List<StageEntry> stages = controller.getStages();
        // A selection index beyond the controller's list gives null, the same as no selection.
        return index < 0 || index >= stages.size() ? null : stages.get(index);
    }
}
