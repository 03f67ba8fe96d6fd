package t3.utils.gui.theming;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Shared theme colours.
 */
public final class ThemeColors {
    private ThemeColors() {
    }

    /** The theme's background, else the system widget background. */
    public static Color getBackground() {
        // With no theme colour for "background", this is the system widget background of the
        // default display.
        return Theme.getColorWithFallback("background", Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    }
}
