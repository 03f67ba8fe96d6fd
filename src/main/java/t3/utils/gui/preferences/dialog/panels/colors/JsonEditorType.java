package t3.utils.gui.preferences.dialog.panels.colors;

/**
 * The kinds of text the JSON view and editors colour.
 */
public enum JsonEditorType {
	/**
	 * The constant names are the keys of the editor colour defaults, in this order.
	 */
	KEY,
	STRING,
	NUMBER,
	BOOLEAN,
	NULL,
	OPERATOR
}
