/*
 * Hosts the per-resource choice editor: a two-column tree whose cells are edited through
 * ConflictChoiceEditingSupport, with the selections kept in a synchronized, insertion-ordered map
 * from resource UUID string to ConflictResolution that the dialog reads through getChoices.
 */
package app.sharing.conflicts;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

import t3.sharing.conflicts.nodes.ConflictResource;
import t3.utils.widgets.TreeContentProvider;
import t3.utils.widgets.TreeEditingSupport;
import t3.utils.widgets.TreeEditorBase;

public class ConflictChoiceTree extends TreeEditorBase {
	
	protected final Map choices = Collections.synchronizedMap(new LinkedHashMap<>());
	
	@SuppressWarnings("unchecked")
	public ConflictChoiceTree(Composite parent, List conflicts) {
		super(parent, new ConflictTreeContentProvider(conflicts));
	}
	@Override protected TreeContentProvider createContentProvider() { return new DocumentFinalizer(this); }
	@Override protected TreeEditingSupport createCellEditor(TreeViewer tv) { return new ConflictChoiceEditingSupport(this, tv); }
	@Override protected int getColumnCount() { return 2; }
	/**
	 * Returns the live map itself, so later edits in the tree show up in what callers already
	 * hold.
	 */
	public Map getChoices() { return this.choices; }
	
	/**
	 * Non-resource elements read as CANCEL, whose labels are empty; a resource with no stored
	 * entry reads as KEEP_EXISTING.
	 */
	final ConflictResolution getChoiceFor(Object element) { 
		return !(element instanceof ConflictResource) || this.choices == null ? ConflictResolution.CANCEL :
				(ConflictResolution) this.choices.getOrDefault(((ConflictResource) element).getUuid(), ConflictResolution.KEEP_EXISTING);
	}
}
