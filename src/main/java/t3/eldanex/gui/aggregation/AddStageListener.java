/*
 * Handles a selection event by inserting a new stage after the panel's selected stage; the click
 * does nothing when no stage is selected or the controller is not editable.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddStageListener extends SelectionAdapter {

    final StageListPanel panel;

    AddStageListener(StageListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        StageEntry entry = panel.getSelectedStage();
        if (entry != null) {
            if (panel.controller.isEditable()) {
                panel.controller.addStageAfter(entry);
            }
        }
    }
}
