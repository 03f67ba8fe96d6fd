/*
 * Lists the ways a naming conflict can be settled, each with three labels: one for a single
 * resource, one for the multi-conflict radio buttons and one for folders. CANCEL has empty labels
 * and is kept out of the options offered to the user.
 */
package app.sharing.conflicts;

import java.util.Arrays;

public enum ConflictResolution {
	KEEP_EXISTING("Keep the existing resource", "Keep all existing resources", "Keep the existing folder"),
	OVERWRITE_ALL("Overwrite with my version", "Overwrite all resources and combine all folders", "Combine folder structure"),
	SAVE_AS_COPIES("Keep both resources", "Save my versions as copies", "Keep both folders"),
	CANCEL("", "", "");

	private final String textToDisplay;
	private final String textToDisplayMultiple;
	private final String textToDisplayFolder;
	ConflictResolution(final String textToDisplay, final String textToDisplayMultiple, final String textToDisplayFolder) {
		this.textToDisplay=textToDisplay;
		this.textToDisplayMultiple = textToDisplayMultiple;
		this.textToDisplayFolder = textToDisplayFolder;
	}
	public String getTextToDisplay() {
		return this.textToDisplay;
	}
	public String getTextToDisplayMultiple() {
		return this.textToDisplayMultiple; }
	public String getTextToDisplayFolder() {
		return this.textToDisplayFolder; }
	/**
	 * Builds a new array each call without CANCEL, giving KEEP_EXISTING, OVERWRITE_ALL and
	 * SAVE_AS_COPIES in declaration order; the tree offers exactly these as cell options.
	 */
	public static ConflictResolution[] getValues() {
		return Arrays.stream(values()).filter(n -> 
			n != CANCEL).toArray(ConflictResolution[]::new); }
}
