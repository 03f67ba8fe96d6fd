package t3.utils.shortcuts;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.actions.KeyBindings;
import t3.utils.actions.SupportedFeature;

/**
 * Tooltips of toolbar items that name the keyboard shortcut of their action, e.g. "Add Document (Ctrl+N)".
 */
public final class ShortcutTooltips {

	private ShortcutTooltips() {
	}

	public static void apply(ToolItem item, String text, SupportedFeature feature) {
		// Null when the feature has no key binding; the tooltip is then the plain text.
		Integer shortcut = KeyBindings.getShortcut(feature);
		// The accelerator's key code is turned into readable text such as "Ctrl+N".
		item.setToolTipText(shortcut == null ? text : text + " (" + LegacyActionTools.convertAccelerator(shortcut) + ")");
	}
}
