/*
 * Adds the profiler's filter row on top of the shared JsonParseException table panel.
 * createOptions builds the duration and collection combos, stores them in the owning
 * ProfilerPanel's fields and hooks their listeners. A refresh passes a QUERY_PROFILER permission
 * check, then disables the profiler panel's controls before the base class reloads; onFinished,
 * onError and showError turn the controls back on afterwards. Opening a document is handed to the
 * profiler panel unless its query runner is busy.
 */
package t3.eldanex.gui.profiler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.eldanex.gui.profiler.model.DurationOptions;
import t3.utils.AppContext;
import app.utils.DocResultSet;
import app.utils.AppFeature;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;

class ProfilerFilterPanel extends JsonParseException {
    final ProfilerPanel panel;

    ProfilerFilterPanel(ProfilerPanel panel,
                        Composite parent,
                        Connection2 connection,
                        TableMode tableMode) {
        super(parent, connection, tableMode);
        this.panel = panel;
    }

    @Override
    public boolean openDocument(BsonEntry data) {
        // Documents open only while the profiler panel's query runner is idle; during a run the
        // method returns false and nothing is shown.
        if (!panel.queryRunner.isRunning()) {
            panel.showDocumentFromGroup(data);
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        //
        // if the user does not have permission to view results then show an error
        //
        if (!AppContext.isAllowed(panel.getShell(), AppFeature.QUERY_PROFILER)) {
            // Returning here leaves every control enabled and skips the base refresh.
            return;
        }

        //
        // disable controls
        //
        panel.setControlsEnabled(false);

        panel.setCollectionEnabled(false);

        super.refresh();
    }

    @Override
    public void onFinished() {
        // The base class finishes first, then the controls come back on; onError below follows the
        // same order.
        super.onFinished();

        panel.setControlsEnabled(true);
    }

    @Override
    public void onError(String sn, Throwable t) {
        super.onError(sn, t);
        panel.setControlsEnabled(true);
    }

    @Override
    public void showError(DocResultSet results, Throwable error) {

        // The dialog is skipped once the shell is disposed, but the base error display and control
        // re-enabling below still run; the collection combo is left disabled.
        if (!LayoutUtils.isDisposed(panel.getShell())) {
            Dialogs.showException(
                    panel.getShell(),
                    "Failed to execute",
                    error
            );
        }

        super.showError(results, error);
        panel.setControlsEnabled(true);
        panel.setCollectionEnabled(false);
    }

    @Override
    public void createOptions(Composite composite) {
        var container = new Composite(composite, SWT.NONE);
        // Four columns hold the two label-and-combo pairs side by side.
        container.setLayout(
                LayoutBuilder.create()
                        .columns(4)
                        .build()
        );
        container.setLayoutData(
                GridDataBuilder.create()
                        .alignment(SWT.END, SWT.CENTER)
                        .grab(true, false)
                        .build()
        );

        Composite leftContainer = container;

        Label label = new Label(leftContainer, SWT.NONE);
        label.setText("Results for last:");

        var durationCombo = panel.durationCombo = new Combo(leftContainer, SWT.READ_ONLY);
        durationCombo.setLayout(LayoutBuilder.create().build());
        durationCombo.setLayoutData(
                GridDataBuilder.create()
                        .hint(125, SWT.DEFAULT)
                        .build()
        );
        durationCombo.setItems(DurationOptions.getDurationDescriptions());
        // Preselects the third duration description, index 2 in the list from DurationOptions.
        durationCombo.select(2);
        durationCombo.addSelectionListener(new DurationListener(this));

        label = new Label(leftContainer, SWT.NONE);
        label.setText("Collection:");

        var collectionCombo = panel.collectionCombo = new Combo(leftContainer, SWT.READ_ONLY);
        collectionCombo.setLayout(LayoutBuilder.create().build());
        collectionCombo.setLayoutData(
                GridDataBuilder.create()
                        .hint(150, SWT.DEFAULT)
                        .build()
        );
        collectionCombo.addSelectionListener(new CollectionListener(this));
    }
}
