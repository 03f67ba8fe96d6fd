package t3.utils;

import t3.utils.gui.icons.IconName;

/**
 * The kinds of tabs of the main window, each with the icon its tab shows.
 */
public enum TabKind {
	COLLECTION(IconName.GlobalToolBarCollection),
	/**
	 * Statistics tabs show the collection icon.
	 */
	STATISTICS(IconName.Collection);

	private final IconName icon;

	TabKind(IconName icon) {
		this.icon = icon;
	}

	public IconName getIcon() {
		return icon;
	}
}
