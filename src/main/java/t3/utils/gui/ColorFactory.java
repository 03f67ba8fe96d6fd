/*
 * Gives colours from RGB components, each as a new Color made by rgb, and three list-control
 * colours taken from the default Display.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Colours by RGB value, and the program's fixed colours.
 */
public final class ColorFactory {
    private ColorFactory() {
    }

    public static Color rgb(final int red, final int green, final int blue) {
        return new Color(red, green, blue);
    }

    /**
     * fromRgb, getColor and createColor only forward to rgb, so each makes the same kind of new
     * Color.
     */
    public static Color fromRgb(final int red, final int green, final int blue) {
        return rgb(red, green, blue);
    }

    public static Color getColor(final int red, final int green, final int blue) {
        return rgb(red, green, blue);
    }

    public static Color createColor(final int red, final int green, final int blue) {
        return rgb(red, green, blue);
    }

    /** Background of a drop target while something is dragged over it. */
    public static Color dropHighlight() {
        // System colours belong to the Display and come back as a shared object, so callers must
        // not dispose them.
        return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
    }

    public static Color defaultBackground() {
        return Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    }

    public static Color defaultForeground() {
        return Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    }
}
