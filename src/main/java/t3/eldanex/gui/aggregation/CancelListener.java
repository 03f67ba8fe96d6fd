/*
 * Button selection listener that cancels the running pipeline by calling cancel on the
 * StageController it was given.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener extends SelectionAdapter {
    final StageController pipeline;

    CancelListener(StageController pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        pipeline.cancel();
    }
}
