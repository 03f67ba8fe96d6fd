/*
 * Caches one Font per key per Display, each derived from that display's system font. A display's
 * fonts are disposed when the display is disposed. The hook that does this is registered once,
 * when the display's map is first created, and dispose removes that map.
 */
package t3.utils.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Makes the named fonts, once per Display; they are disposed with it.
 */
public final class FontLookup {
    private static final Map<Display, Map<PreferenceKeys, Font>> FONTS = new HashMap<>();

    private FontLookup() {
    }

    public static synchronized Font getFont(final PreferenceKeys key, final Display display) {
        final Map<PreferenceKeys, Font> fonts = FONTS.computeIfAbsent(display, d -> {
            d.disposeExec(() -> dispose(d));
            return new HashMap<>();
        });
        return fonts.computeIfAbsent(key, k -> {
            final FontData[] data = display.getSystemFont().getFontData();
            for (final FontData fd : data) {
                // The height is the system height plus the key's delta, with a minimum of 1. With
                // a 9-point system font, +6 gives 15 and -1 gives 8; a 1-point font with -1 stays
                // at 1.
                fd.setHeight(Math.max(1, fd.getHeight() + k.heightDelta));
                fd.setStyle(k.style);
            }
            return new Font(display, data);
        });
    }

    private static synchronized void dispose(final Display display) {
        final Map<PreferenceKeys, Font> fonts = FONTS.remove(display);
        if (fonts != null) {
            fonts.values().forEach(Font::dispose);
        }
    }
}
