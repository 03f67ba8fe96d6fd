/*
 * Deletes the stage bound at construction through the controller, which it reaches via the owning
 * row's list panel; a listener built with a null stage ignores clicks.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteStageListener extends SelectionAdapter {

    final StageEntry stage;
    final StageRowPanel owner;

    DeleteStageListener(StageRowPanel owner, StageEntry stage) {
        this.owner = owner;
        this.stage = stage;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (this.stage != null) {
            owner.listPanel.controller.deleteStage(stage);
        }
    }
}
