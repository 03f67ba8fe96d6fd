package t3.workbench.editor;

/**
 * What an editor edits: the format of its content.
 */
public enum EditorFormat {
	/**
	 * The only format.
	 */
	BSON
}
