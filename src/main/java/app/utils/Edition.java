package app.utils;

import java.util.Comparator;
import java.util.Optional;
import java.util.Set;

import t3.utils.AppContext;

/**
 * The editions a licence can grant, from the least to the most valuable.
 */
public enum Edition {
	/**
	 * The declaration order is the value order and the crash report number, so inserting or
	 * reordering constants changes both.
	 */
	FREE("Free"),
	ROBO("Community"),
	CORE("Basic"),
	PRO("Pro"),
	PROFESSIONAL("Professional"),
	ENTERPRISE("Ultimate");

	private final String displayName;

	Edition(final String displayName) {
		this.displayName = displayName;
	}

	/** The most valuable of the editions; empty for an empty set. */
	public static Optional<Edition> getMostValuableOf(final Set<Edition> editions) {
		// Natural order of an enum is declaration order, so the constant declared last wins, e.g.
		// {PRO, CORE} gives PRO.
		return editions.stream().max(Comparator.naturalOrder());
	}

	/** The edition's name as the user sees it, e.g. "Pro". */
	public String displayString() {
		return displayName;
	}

	/** The program's name with the edition's, e.g. "MongoDB Client Pro". */
	public String getFullAppName() {
		return AppContext.getAppName() + " " + displayName;
	}

	/** The number that stands for the edition in crash reports. */
	public int getSoftwareId() {
		// FREE is 0 and ENTERPRISE is 5.
		return ordinal();
	}
}
