/*
 * SWT selection handler that prompts for one connection URI and passes it to the connection
 * manager for import.
 */
package t3.utils.connman;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportUriListener extends SelectionAdapter {
    final ConnectionManagerDialog owner;
    
    ImportUriListener(final ConnectionManagerDialog owner_) {
        owner = owner_;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        final InputDialog dialog = new InputDialog(
            owner.getShell(),
            "Import URI",
            "Enter your connection URI:",
            "", null);
        
        // Cancelling imports nothing; on OK the text is stripped of surrounding whitespace first,
        // and an empty entry is still passed on.
        if (dialog.open() == Window.OK) {
            owner.importUri( dialog.getValue().strip(), true);
        }
    }
}
