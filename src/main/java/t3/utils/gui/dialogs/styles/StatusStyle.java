/*
 * Fixed colours and an icon for each kind of banner, read through getters.
 */
package t3.utils.gui.dialogs.styles;

import org.eclipse.swt.graphics.Color;

import t3.utils.gui.icons.IconName;

/**
 * The looks of a status banner: outline, background and text colours and icon.
 */
public enum StatusStyle {
    /**
     * The first colour is the outline and the second is the fill.
     */
    INFO(new Color(120, 170, 220), new Color(229, 241, 251), IconName.Info),
    WARNING(new Color(230, 190, 80), new Color(255, 244, 206), IconName.Warning);

    private final Color foreground;
    private final Color background;
    private final IconName icon;

    StatusStyle(Color foreground, Color background, IconName icon) {
        this.foreground = foreground;
        this.background = background;
        this.icon = icon;
    }

    public Color getForegroundColor() {
        return foreground;
    }

    public Color getBackgroundColor() {
        return background;
    }

    /**
     * Both styles use black text.
     */
    public Color getTextColor() {
        return new Color(0, 0, 0);
    }

    public IconName getIcon() {
        return icon;
    }
}
