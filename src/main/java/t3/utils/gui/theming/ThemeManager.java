package t3.utils.gui.theming;

import org.eclipse.swt.widgets.Display;

/**
 * Which theme is in use. The program ships no colour themes, so theming stays off and the
 * operating system's look (light or dark) is used.
 */
public class ThemeManager {
    /**
     * All four constants below hold this one instance.
     */
    public static final ThemeManager instance = new ThemeManager();
    public static final ThemeManager current = instance;
    public static final ThemeManager INSTANCE = instance;
    public static final ThemeManager CURRENT = instance;

    /** Brightness offset for fixed colours: lighter on a dark system look. */
    private static final int DARK_SHADE = 30;

    private ThemeManager() {
    }

    /** True when the operating system uses a dark look. */
    public boolean isDark() {
        // SWT is asked on every call, so a change of the system look shows up without a restart.
        return Display.isSystemDarkTheme();
    }

    public boolean isDarkTheme() {
        return isDark();
    }

    /** True when a colour theme is applied; Theme then has colours for its keys. */
    public boolean isThemingEnabled() {
        // Theming counts as enabled exactly when Theme holds at least one colour.
        return !Theme.isEmpty();
    }

    public boolean isThemeActive() {
        return isThemingEnabled();
    }

    /**
     * 30 on a dark system look, 0 otherwise.
     */
    public int getShade() {
        return isDark() ? DARK_SHADE : 0;
    }
}
