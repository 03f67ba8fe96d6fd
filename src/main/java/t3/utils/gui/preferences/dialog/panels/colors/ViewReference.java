package t3.utils.gui.preferences.dialog.panels.colors;

import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.RGB;

/**
 * Another colour panel, by its name and its current colours, which a panel can copy.
 */
public record ViewReference(String name, Supplier<Map<String, RGB>> colors) {
}
