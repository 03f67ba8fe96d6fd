/*
 * Lists the formats an export unit can use, each with the title shown to the user, which
 * getDescriptionTitle returns.
 */
package t3.utils.export.ui.selection.model;

/**
 * The formats an export unit writes.
 */
public enum ExportFormat {
	JSON("JSON"),
	MONGODUMP("BSON - mongodump"),
	EXCEL("Excel"),
	SQL("SQL"),
	CSV("CSV"),
	COLLECTION("Another collection");

	private final String descriptionTitle;

	ExportFormat(String descriptionTitle) {
		this.descriptionTitle = descriptionTitle;
	}

	public String getDescriptionTitle() {
		return descriptionTitle;
	}
}
