package t3.capture.actions.handlers;

import app.capture.CaptureContext;

/**
 * Keeps the documents that an update of the documents that match a query changes, with the changes that undo it.
 */
public class SomeQueryAction extends FieldUpdateAction {

	/**
	 * Adds no behavior. The changes that undo come from FieldUpdateAction.
	 */
	public SomeQueryAction(CaptureContext context) {
		super(context);
	}
}
