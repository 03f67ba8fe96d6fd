package app.eldanex.gui;

/**
 * What the link of a drop panel does, with its text and tip.
 */
public enum PanelAction {
	CHANGE_SOURCE("Change", "Choose another source, or drop a file or a node of the connection tree here");

	/**
	 * The link's text; the tooltip shows when the pointer rests on it.
	 */
	final String linkText;
	final String tooltip;

	PanelAction(final String linkText, final String tooltip) {
		this.linkText = linkText;
		this.tooltip = tooltip;
	}
}
