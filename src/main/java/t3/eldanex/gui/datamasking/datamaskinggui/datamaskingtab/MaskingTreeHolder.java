package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * The host of the data masking actions: the tree that shows the fields of the masking unit.
 */
public interface MaskingTreeHolder {

	/**
	 * The tree in which actions select and reveal fields.
	 */
	MaskingTree getMaskingTree();
}
