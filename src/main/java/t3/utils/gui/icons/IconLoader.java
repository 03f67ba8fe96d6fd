package t3.utils.gui.icons;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Serves the icon images by name. The icon files are not part of the program, so every icon is a
 * blank (fully transparent) 16x16 placeholder made in code, one shared image per name. The images
 * are disposed together with their Display.
 */
public final class IconLoader {
    private static final int SIZE = 16;
    private static final Map<IconName, Image> IMAGES = new EnumMap<>(IconName.class);

    private IconLoader() {
    }

    /**
     * Synchronized so that concurrent callers share one image per name.
     */
    public static synchronized Image getImage(final IconName name) {
        final Image cached = IMAGES.get(name);
        // A disposed cached image is made again.
        if (cached != null && !cached.isDisposed()) {
            return cached;
        }
        // Off the UI thread, falls back to the default display.
        final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        // 24-bit direct palette with red, green and blue masks.
        final ImageData data = new ImageData(SIZE, SIZE, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        // Alpha bytes start at zero, so every pixel is fully transparent.
        data.alphaData = new byte[SIZE * SIZE];
        final Image image = new Image(display, data);
        IMAGES.put(name, image);
        // The image is freed when its display is disposed.
        display.disposeExec(image::dispose);
        return image;
    }

    public static Image get(final IconName name) {
        return getImage(name);
    }

    public static Image load(final IconName name) {
        return getImage(name);
    }
}
