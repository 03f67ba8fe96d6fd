package app.utils;

import java.util.HashMap;
import java.util.Map;

import t3.utils.document.DocumentNode;

/**
 * A document formatted as text.
 */
public class FormattedText {
	public final String text;
	/** Where the text of each node starts and ends (exclusive), by node; empty when not tracked. */
	public final Map<DocumentNode, Integer> startOffsets;
	public final Map<DocumentNode, Integer> endOffsets;

	/**
	 * Without offsets, both maps start out empty and can be changed.
	 */
	public FormattedText(String text) {
		this(text, new HashMap<>(), new HashMap<>());
	}

	public FormattedText(String text, Map<DocumentNode, Integer> startOffsets, Map<DocumentNode, Integer> endOffsets) {
		// The given maps are kept as they are, so later changes by the caller show here.
		this.text = text;
		this.startOffsets = startOffsets;
		this.endOffsets = endOffsets;
	}
}
