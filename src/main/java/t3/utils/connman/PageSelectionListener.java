/*
 * SWT selection handler that asks the owning connection page to update itself on each widget
 * selection.
 */
package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PageSelectionListener extends SelectionAdapter
{
    final ConnectionPage owner;
    
    PageSelectionListener(final ConnectionPage owner_) {
        owner = owner_;
    }
    
    @Override 
    public void widgetSelected( final SelectionEvent event )
    {
        owner.updatePage();
    }
}
