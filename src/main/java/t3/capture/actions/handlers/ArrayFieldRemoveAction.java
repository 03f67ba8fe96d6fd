package t3.capture.actions.handlers;

import app.capture.CaptureContext;

/**
 * Keeps the documents that a removal from an array changes, with the changes that undo it.
 */
public class ArrayFieldRemoveAction extends FieldUpdateAction {

	/**
	 * Adds no behavior. The changes that undo come from FieldUpdateAction.
	 */
	public ArrayFieldRemoveAction(CaptureContext context) {
		super(context);
	}
}
