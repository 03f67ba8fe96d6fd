package t3.sharing.conflicts.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of a copy that conflicts with the target folder: its name and the resources in it.
 */
public class ConflictFolder {

	private final String name;
	/**
	 * Returned as is and mutable; a ConflictResource adds itself here when it is built.
	 */
	private final List<ConflictFolder> children = new ArrayList<>();

	public ConflictFolder(final String name) {
		this.name = name;
	}

	public boolean isFolder() {
		// A plain ConflictFolder always counts as a folder; ConflictResource overrides this.
		return true;
	}

	public String getName() {
		return name;
	}

	public List<ConflictFolder> getChildResources() {
		return children;
	}

	@Override
	public String toString() {
		return name;
	}
}
