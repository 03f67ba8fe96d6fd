package t3.utils.export;

/**
 * What an export or copy does with a document whose _id exists in the target.
 */
public enum ExportOptionType {
	/**
	 * The import page lists these by ordinal and selects by ordinal, so keep this constant order.
	 */
	INSERT_WITH_NEW_ID_ON_CLASH,
	OVERWRITE_EXISTING;

	/** How a restore into existing collections treats them. */
	public String toLongDescription() {
		// This text is what the import page's combo shows for each choice.
		return this == OVERWRITE_EXISTING ? "Drop the existing collections first" : "Insert the documents into the existing collections";
	}
}
