/*
 * Reloads the owning actions page's view each time the refresh control is selected, and does
 * nothing else.
 */
package t3.a.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter
{
    final ActionsPage owner;

    RefreshListener( ActionsPage owner )
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        owner.view.reload();
    }
}
