/*
 * Picks a foreground colour from a theme manager and a given colour.
 */
package t3.utils.connman;

import org.eclipse.swt.graphics.Color;

import t3.utils.gui.theming.ThemeManager;

public interface ForegroundProvider
{
    abstract Color getForeground( final ThemeManager tc, final Color c );
}
