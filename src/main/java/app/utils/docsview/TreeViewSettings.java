package app.utils.docsview;

import java.util.LinkedHashSet;
import java.util.Set;

import app.utils.Serialization;

/**
 * Stored layout of the tree view: the paths of the fields shown expanded. Stored as XML through
 * XStream.
 */
public final class TreeViewSettings implements ViewState {

	/**
	 * A LinkedHashSet keeps the order paths were added in and drops duplicates.
	 */
	public final Set<String> expandedPaths = new LinkedHashSet<>();

	/**
	 * Text that is no stored tree layout gives an empty one.
	 */
	public static TreeViewSettings parse(final String inputString) {
		try {
			return (TreeViewSettings) Serialization.fromXML(inputString);
		} catch (final Exception e) {
			return new TreeViewSettings();
		}
	}

	@Override
	public String serialize() {
		return Serialization.toXML(this);
	}

	@Override
	public boolean isEmpty() {
		return expandedPaths.isEmpty();
	}
}
