/*
 * SWT selection handler that passes the owning list pane's selection-button state to its
 * onSelectionChanged on each widget selection.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionListSelectionListener extends SelectionAdapter {
    final ListPane owner;
    
    ConnectionListSelectionListener(final ListPane owner_) {
        owner = owner_;
    }
    
    @Override 
    public void widgetSelected( final SelectionEvent event )
    {
        owner.onSelectionChanged( owner.selectionButton.getSelection() );
    }
}
