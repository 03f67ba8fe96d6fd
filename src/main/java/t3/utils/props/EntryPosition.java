/*
 * Chooses whether the first or the last documents of a set are meant, each carrying a sort value
 * of 1 or -1. A display label and a short code map back through fromString and decode. Both fall
 * back to LAST_ENTRIES, and decode compares with equals, so a non-String argument also gives
 * LAST_ENTRIES.
 */
package t3.utils.props;

import java.util.Arrays;

public enum EntryPosition {
	FIRST_ENTRIES(1),
	LAST_ENTRIES(-1);

	private int sort;

	EntryPosition(final int sort)
	{
		this.sort = sort;
	}

	@Override
	public String toString()
	{
		if (this == FIRST_ENTRIES)
			return "First documents of the set";
		else if (this == LAST_ENTRIES)
			return "Last documents of the set";
		return super.toString();
	}

	public static EntryPosition fromString(final String text) {
		return Arrays.stream(EntryPosition.values())
				.filter(v -> v.toString().equals(text))
				.findFirst().orElse(EntryPosition.LAST_ENTRIES);
	}

	public String encode()
	{
		if (this == FIRST_ENTRIES)
			return "First";
		else if (this == LAST_ENTRIES)
			return "Last";
		return "";
	}

	public static EntryPosition decode(final Object position)
	{
		return Arrays.stream(EntryPosition.values())
				.filter(v -> v.encode().equals(position))
				.findFirst().orElse(EntryPosition.LAST_ENTRIES);
	}

	public int getSort()
	{
		return sort;
	}
}
