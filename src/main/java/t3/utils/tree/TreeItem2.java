/*
 * Plain holder for a named tree entry with hidden and bla flags, where isSelectable simply reports
 * bla.
 */
package t3.utils.tree;

public class TreeItem2 {
	String name;
	boolean hidden;
	boolean bla;

	public String getName() {
		return name;
	}

	public boolean isSelectable() {
		return bla;
	}

	public TreeItem2(String name, boolean hidden, boolean bla) {
		this.name = name;
		this.hidden = hidden;
		this.bla = bla;
	}

	public TreeItem2(String name, boolean hidden) {
		this(name, hidden, false);
	}

	/**
	 * Leaves bla at its default false.
	 */
	public TreeItem2(String name) {
		this.name = name;
		this.hidden = false;
	}
}
