/*
 * SWT selection handler that calls reset on the owning connection manager dialog when selected.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetSelectionListener extends SelectionAdapter {
    final ConnectionManagerDialog owner;
    
    ResetSelectionListener(final ConnectionManagerDialog owner_) {
        owner = owner_;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        owner.reset();
    }
}
