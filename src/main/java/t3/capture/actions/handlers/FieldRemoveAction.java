package t3.capture.actions.handlers;

import app.capture.CaptureContext;

/**
 * Keeps the documents that a $unset of fields changes, with the changes that undo it.
 */
public class FieldRemoveAction extends FieldUpdateAction {

	/**
	 * Adds no behavior. The changes that undo come from FieldUpdateAction.
	 */
	public FieldRemoveAction(CaptureContext context) {
		super(context);
	}
}
