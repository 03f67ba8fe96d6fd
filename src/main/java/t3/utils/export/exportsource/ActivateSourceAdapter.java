/*
 * Button selection listener that forwards every selection to the owning ExportUnitListPanel, which
 * then activates whichever unit is currently selected.
 */
package t3.utils.export.exportsource;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActivateSourceAdapter extends SelectionAdapter {
    final ExportUnitListPanel owner;

    ActivateSourceAdapter(final ExportUnitListPanel owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(final SelectionEvent e) {
        this.owner.activateSelected();
    }
}
