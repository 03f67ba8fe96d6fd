/*
 * Passes a click on to the editor's controller so that the given stage moves one place up; with a
 * null stage the click does nothing.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveStageUpListener extends SelectionAdapter {
    final StageRowPanel owner;
    final StageEntry stage;

    MoveStageUpListener(StageRowPanel owner, StageEntry stage) {
        this.owner = owner;
        this.stage = stage;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (stage == null) return;
        owner.listPanel.controller.moveStageUp(stage);
    }
}
