/*
 * Button selection listener that asks its StageController to refresh the pipeline by calling
 * refresh.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {
    final StageController pipeline;

    RefreshListener(StageController pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        pipeline.refresh();
    }
}
