package t3.capture.actions.handlers;

import app.capture.CaptureContext;

/**
 * Keeps the documents that an edit of a whole document changes, with the changes that undo it.
 */
public class SomeAction extends FieldUpdateAction {

	/**
	 * Adds no behavior. The changes that undo come from FieldUpdateAction.
	 */
	public SomeAction(CaptureContext context) {
		super(context);
	}
}
