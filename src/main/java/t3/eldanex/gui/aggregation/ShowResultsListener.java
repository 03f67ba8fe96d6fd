/*
 * Selection listener that switches the pipeline view to the results tab: it sets the active tab
 * first, then applies it, then updates the layout.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.ViewTab;

class ShowResultsListener extends SelectionAdapter {
    final StageController pipeline;

    ShowResultsListener(StageController pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        pipeline.activeTab = ViewTab.RESULTS_TAB;
        pipeline.applyTab();
        pipeline.updateLayout();
    }
}
