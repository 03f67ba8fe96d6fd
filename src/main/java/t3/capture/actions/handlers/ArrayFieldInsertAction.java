package t3.capture.actions.handlers;

import app.capture.CaptureContext;

/**
 * Keeps the documents that an insert into an array changes, with the changes that undo it.
 */
public class ArrayFieldInsertAction extends FieldUpdateAction {

	/**
	 * Adds no behavior. The changes that undo come from FieldUpdateAction.
	 */
	public ArrayFieldInsertAction(CaptureContext context) {
		super(context);
	}
}
