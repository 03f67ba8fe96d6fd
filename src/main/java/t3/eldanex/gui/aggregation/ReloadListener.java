/*
 * Button selection listener that triggers reload on its StageController, which is a separate call
 * from refresh.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadListener extends SelectionAdapter {
    final StageController pipeline;

    ReloadListener(StageController pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        pipeline.reload();
    }
}
