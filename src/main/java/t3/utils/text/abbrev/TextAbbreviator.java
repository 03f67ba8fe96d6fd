package t3.utils.text.abbrev;

import org.apache.commons.lang3.StringUtils;

/**
 * Shortens texts (e.g. tab titles) to a number of characters, ending cut texts with "...".
 */
public class TextAbbreviator {

	private final int maxLength;

	public TextAbbreviator(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * A limit below 4 (the least that fits "...") leaves the text whole.
	 */
	public String abbreviate(String text) {
		// StringUtils.abbreviate throws for a width below 4. Example: limit 10 turns "Collection
		// name" into "Collect...".
		return maxLength < 4 ? text : StringUtils.abbreviate(text, maxLength);
	}
}
