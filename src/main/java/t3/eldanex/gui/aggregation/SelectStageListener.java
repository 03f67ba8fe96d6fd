/*
 * Selects its bound stage through the controller when clicked, passing the zero-based index from
 * getIndex, so stage number 2 selects index 1.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectStageListener extends SelectionAdapter {

    final StageController selectionHandler;
    final StageEntry entry;

    SelectStageListener(StageController selectionHandler, StageEntry entry) {
        this.selectionHandler = selectionHandler;
        this.entry = entry;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        selectionHandler.selectStage(entry.getIndex());
    }
}
