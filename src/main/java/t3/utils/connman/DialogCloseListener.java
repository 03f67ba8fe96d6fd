/*
 * SWT selection handler that closes the owning export dialog when its widget is selected.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogCloseListener extends SelectionAdapter {
    final ExportDialog owner;
    
    DialogCloseListener(final ExportDialog owner_) {
        owner = owner_;
    }
    
    @Override 
    public void widgetSelected( final SelectionEvent event )
    {
        owner.closeDialog();
    }
}
