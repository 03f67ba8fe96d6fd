package t3.utils.actions;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Shows the shortcut of an action beside its menu item.
 */
public final class AccessibilityUtils {

	private AccessibilityUtils() {
	}

	/**
	 * Appends each time it is called, so register a menu item only once; the tab puts the shortcut
	 * text in the accelerator column.
	 */
	public static void register(MenuItem item, SupportedFeature feature) {
		Integer shortcut = KeyBindings.getShortcut(feature);
		if (shortcut != null) {
			item.setText(item.getText() + "\t" + LegacyActionTools.convertAccelerator(shortcut));
		}
	}
}
