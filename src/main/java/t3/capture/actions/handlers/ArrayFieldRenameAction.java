package t3.capture.actions.handlers;

import app.capture.CaptureContext;

/**
 * Keeps the documents that a change of an array element's name changes, with the changes that undo it.
 */
public class ArrayFieldRenameAction extends FieldUpdateAction {

	/**
	 * Adds no behavior. The changes that undo come from FieldUpdateAction.
	 */
	public ArrayFieldRenameAction(CaptureContext context) {
		super(context);
	}
}
