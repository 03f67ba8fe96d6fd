package t3.utils.gui.theming;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The colours of the active theme, by key ("text", "links", "alternate-background", ...). Without
 * a theme there are no colours and every lookup gives its fallback (or null: the widget's default
 * colour).
 */
public final class Theme {
    /**
     * An empty map means no theme, and every lookup gives null or its fallback.
     */
    private static final Map<String, RGB> COLORS = new HashMap<>();

    private Theme() {
    }

    static boolean isEmpty() {
        return COLORS.isEmpty();
    }

    /** The theme colour for the key, or null when the theme has none. */
    public static Color getColor(final String key) {
        final RGB rgb = COLORS.get(key);
        if (rgb == null) {
            return null;
        }
        // Each call makes a new Color from the RGB, even when the key was looked up before.
        return new Color(rgb);
    }

    /** The theme colour for the key, else a colour made from the fallback RGB. */
    public static Color getColor(final String key, final RGB fallback) {
        final Color color = getColor(key);
        // The fallback is used only when the theme has no colour for the key, and it is also made
        // into a new Color on each call.
        return color != null ? color : new Color(fallback);
    }

    /** The theme colour for the key, else the fallback colour. */
    public static Color getColorWithFallback(final String key, final Color fallback) {
        final Color color = getColor(key);
        return color != null ? color : fallback;
    }

    /**
     * The same lookup as getColorWithFallback, under another name.
     */
    public static Color getColorOrDefault(final String key, final Color fallback) {
        return getColorWithFallback(key, fallback);
    }

    /**
     * The same lookup as getColorWithFallback, under another name.
     */
    public static Color color(final String key, final Color fallback) {
        return getColorWithFallback(key, fallback);
    }
}
