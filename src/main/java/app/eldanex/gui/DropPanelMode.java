package app.eldanex.gui;

/**
 * Whether a drop panel's target is still to select or may be changed, with the link's text and tip.
 */
public enum DropPanelMode {
	SELECT_TARGET("Select", "Choose a connection, or drop a connection of the connection tree here"),
	CHANGE_TARGET("Change", "Choose another connection, or drop a connection of the connection tree here");

	/**
	 * Read directly by DropPanel; setMode swaps the link text and the tip together.
	 */
	final String linkText;
	final String tooltip;

	DropPanelMode(final String linkText, final String tooltip) {
		this.linkText = linkText;
		this.tooltip = tooltip;
	}
}
