/*
 * Mouse listener that asks the owning ExportUnitListPanel to edit the selected export unit when
 * the panel is double-clicked.
 */
package t3.utils.export.exportsource;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickEditAdapter extends MouseAdapter {
    final ExportUnitListPanel owner;

    DoubleClickEditAdapter(final ExportUnitListPanel owner) {
        this.owner = owner;
    }

    @Override public void mouseDoubleClick(final MouseEvent mouseEvent) {
        this.owner.editSelected();
    }
}
