/*
 * SWT label that keeps a reference to its connection manager dialog and allows itself to be
 * subclassed.
 */
package t3.utils.connman;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class PlainLabel extends Label
{
    final ConnectionManagerDialog owner;
        
    PlainLabel(
        final ConnectionManagerDialog owner_,
        final Composite parent,
        final int style)
    {
        super( parent, style );
        owner = owner_;
    }
        
    /**
     * SWT rejects subclasses of its widgets through checkSubclass; the empty override lifts that
     * check.
     */
    @Override 
    protected void checkSubclass( )
    {
    }
}
