/*
 * Opens the add-stage dialog on a selection and, when it closes with OK, marks the pipeline
 * modified, selects the new first stage and lays the editor out again.
 */
package t3.eldanex.gui.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddStageDialogListener extends SelectionAdapter {
    final StageController pipeline;

    AddStageDialogListener(StageController pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        AddStageDialog dialog = new AddStageDialog(pipeline.getShell(), pipeline);
        int ret = dialog.open();
        // 0 is Window.OK; a cancel leaves the pipeline untouched.
        if (ret == 0) {
            pipeline.setModified(true);
            pipeline.selectStage(0);
            pipeline.updateLayout();
        }
    }
}
