/*
 * Lists what an array can hold, each constant carrying the text shown for it, as in the array
 * content combo.
 */
package t3.eldanex.gui.sqlimport;

public enum ContentType {

	OBJECT_WITH_AUTO_FIELDS("Object with a field per column"), EMPTY_OBJECT("Empty object"), FINAL_VALUE("Final value"), NO_CONTENT("No content yet");

	private final String description;

	private ContentType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

}
