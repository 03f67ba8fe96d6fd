/*
 * Selection listener that resets the pipeline, reaching the controller through the row panel's
 * list panel instead of holding it directly.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetStageListener extends SelectionAdapter {
    final StageRowPanel owner;

    ResetStageListener(StageRowPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.listPanel.controller.reset();
    }
}
