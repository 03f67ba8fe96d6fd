/*
 * Subclassable SWT label whose text colour follows its visibility: theme or dialog colour when
 * shown, system gray when hidden.
 */
package t3.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeManager;

class ThemedLabel extends Label
{
    final ConnectionManagerDialog owner;
        
    ThemedLabel(
        final ConnectionManagerDialog owner_,
        final Composite parent,
        final int style)
    {
        super( parent, style );
        owner = owner_;
    }
        
    @Override 
    protected void checkSubclass( )
    {
    }
        
    @Override
    public void setVisible( final boolean status )
    {
        // When shown, the theme's "text" colour is used if a theme is active, otherwise the
        // dialog's labelColor; the colour is set before the base call applies visibility.
        if( status )
        {
            setForeground( ThemeManager.current.isThemeActive()
                ? Theme.getColor("text") : owner.labelColor );
        } else
        {
            setForeground( getDisplay().getSystemColor( SWT.COLOR_GRAY ) );
        }
        super.setVisible( status );
    }
}
