/*
 * Supplies the flat list shown in the choice tree: one node per conflict, made from the first
 * resource's sync resource, with no parents or children, so the tree shows a single level.
 */
package app.sharing.conflicts;

import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;

import t3.sharing.conflicts.nodes.BaseTreeContentProvider;
import t3.sharing.conflicts.nodes.ConflictResource;

class ConflictTreeContentProvider extends BaseTreeContentProvider {
	@SuppressWarnings("unchecked")
	public ConflictTreeContentProvider(List conflicts) {
		conflicts.forEach((Consumer<Pair<ConflictResource, ConflictResource>>) conflict -> {
			SyncResource res = conflict.getFirst().getSyncResource();
			// Pairs whose first resource has no sync resource get no row, so their choice falls
			// back to the default in okPressed.
			if (res != null) items.add(res.toConflictResource(null));
		});
	}
	public Object[] getElements(Object inputElement) {
		// Any input that is not a List gives an empty tree.
		if (inputElement instanceof List) return ((List) inputElement).toArray();
		return new Object[0];
	}
	@Override public boolean hasChildren(Object element) { return false; }
	@Override public Object[] getChildren(Object parent) { return new Object[0]; }
	public Object getParent(Object element) { return null; }
}
