/*
 * Adapts a generic two-column editing support to conflict resolutions: the export-type hooks at
 * the bottom delegate to typed helpers that read a cell's choice from the owning
 * ConflictChoiceTree and write edits into its shared choices map, keyed by resource UUID. Option
 * labels depend on the folder remembered by the last read, so a cell's value has to be resolved
 * before its options are described.
 */
package app.sharing.conflicts;

import java.util.Objects;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.sharing.conflicts.nodes.ConflictFolder;
import t3.sharing.conflicts.nodes.ConflictResource;
import t3.utils.widgets.ColumnEditingSupport;

public class ConflictChoiceEditingSupport extends ColumnEditingSupport {
	/**
	 * Set only as a side effect of resolveChoice and never cleared, so it keeps the last folder
	 * read even when later cells hold plain resources.
	 */
	private ConflictFolder selectedFolder;
	final ConflictChoiceTree choicesTree;
	public ConflictChoiceEditingSupport(ConflictChoiceTree tree, ColumnViewer viewer) {
		super(viewer);
		this.choicesTree = tree;
	}
	protected String toLabel(ConflictResolution choice) { 
		// A null choice is labelled as KEEP_EXISTING, the same default the tree returns for
		// resources without a stored entry.
		choice = Objects.requireNonNullElse(choice, ConflictResolution.KEEP_EXISTING);
		return selectedFolder != null && selectedFolder.isFolder() ?
				choice.getTextToDisplayFolder() : choice.getTextToDisplay(); }
	protected ConflictResolution resolveChoice(Object element) {
		if (element instanceof ConflictFolder) {
			this.selectedFolder = (ConflictFolder) element;
		}
		return this.choicesTree.getChoiceFor(element);
	}
	protected void storeChoice(Object element, ConflictResolution choice) {
		// Elements that are not resources are ignored, so no entry is stored for them.
		if (element instanceof ConflictResource) {
			this.choicesTree.choices.put(((ConflictResource) element).getUuid(), choice);
		}
	}
	protected ConflictResolution[] getChoiceOptions(Object element) {
		return ConflictResolution.getValues();
	}
	@Override protected Object[] getExportTypes(Object element) { return getChoiceOptions(element); }
	@Override protected void setExportType(Object element, Object value) { storeChoice(element, (ConflictResolution) value);}
	@Override protected Object getExportType(Object element) { return resolveChoice(element); }
	@Override protected String describe(Object value) { return toLabel((ConflictResolution) value); }
}
