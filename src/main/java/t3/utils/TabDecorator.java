package t3.utils;

import t3.utils.gui.icons.IconLoader;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * Gives a tab the icon of its kind, the object's label as title and its container's label as
 * tooltip.
 */
public final class TabDecorator {

	private TabDecorator() {
	}

	public static void decorate(DocumentSink tab, TabKind kind, String containerLabel, String label) {
		tab.setImage(IconLoader.getImage(kind.getIcon()));
		tab.setText(label);
		// The tooltip reads "label in container", e.g. "orders in shop".
		tab.setToolTipText(label + " in " + containerLabel);
	}
}
