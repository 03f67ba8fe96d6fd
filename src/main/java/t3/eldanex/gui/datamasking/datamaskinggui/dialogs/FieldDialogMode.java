package t3.eldanex.gui.datamasking.datamaskinggui.dialogs;

/**
 * Where the field dialog's new field goes: inside the selected field, or beside it.
 */
public enum FieldDialogMode {
	/**
	 * Only ADD_CHILD offers inserting as the first child.
	 */
	ADD_CHILD,
	ADD_SIBLING
}
