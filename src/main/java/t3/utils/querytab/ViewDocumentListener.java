/*
 * Handles a query tab's view action. It activates the editor, then either opens the selected
 * document or shows an error dialog asking for a specific document.
 */
package t3.utils.querytab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.ErrorDialogs;

class ViewDocumentListener extends SelectionAdapter {
    final QueryListener owner;

    ViewDocumentListener(final QueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.owner.activateEditor();
        // The check comes after activation, so the editor is active even when viewing is refused.
        if (!this.owner.getDocumentSelection().isSpecificDocument()) {
            ErrorDialogs.show(
                    this.owner.getShell(),
                    "View",
                    "Please select the specific document to view."
            );
        } else {
            this.owner.viewDocument();
        }
    }
}
