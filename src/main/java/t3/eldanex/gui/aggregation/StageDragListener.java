/*
 * Drag source for stage rows. A drag is vetoed when the first selected row has no index; otherwise
 * the list panel is flagged as dragging until the drag finishes, and the row index is sent as
 * text.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Table;

class StageDragListener extends DragSourceAdapter {
    final Table table;
    final StageListPanel owner;
    StageDragListener(StageListPanel owner, Table table) {
        this.owner = owner;
        this.table = table;
    }
    @Override
    public void dragStart(DragSourceEvent event) {
        // indexOf returns -1 when the row is not in the table, and setting doit to false then
        // cancels the drag.
        Integer index = Integer.valueOf(table.indexOf(table.getSelection()[0]));
        if (index == -1) {
            event.doit = false;
        } else {
            owner.dragging = true;
            table.setFocus();
        }

    }
    public void dragSetData (DragSourceEvent event) {
        Integer index  = Integer.valueOf(table.indexOf(table.getSelection()[0]));
        // The index travels as its decimal string, so row 2 becomes "2".
        event.data = index.toString();
    }

    public void dragFinished(DragSourceEvent event) {
        owner.dragging = false;
    }
}
