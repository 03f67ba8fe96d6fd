package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * Moves a field one place up or down among the fields of its parent and selects it in the tree.
 * A field that is first (or last), or has no parent, is not moved: the answer is false.
 */
public abstract class FieldMover {

	protected boolean moveUp(MaskingField field, MaskingTree tree) {
		return move(field, field.getIndex() - 1, tree);
	}

	protected boolean moveDown(MaskingField field, MaskingTree tree) {
		return move(field, field.getIndex() + 1, tree);
	}

	/**
	 * removeChild renumbers the siblings before the insert, so index is the final place: moving
	 * the field at 2 up inserts it at 1.
	 */
	private boolean move(MaskingField field, int index, MaskingTree tree) {
		MaskingField parent = field.getParent();
		// The root field has no parent, and an index past either end means the field is already
		// first or last.
		if (parent == null || index < 0 || index >= parent.getChildren().size()) {
			return false;
		}
		parent.removeChild(field);
		parent.insertChild(field, index);
		tree.reveal(field);
		return true;
	}
}
