package t3.capture.actions.handlers;

import app.capture.CaptureContext;

/**
 * Keeps the documents that a $rename of fields changes, with the changes that undo it.
 */
public class FieldRenameAction extends FieldUpdateAction {

	/**
	 * Adds no behavior. The changes that undo come from FieldUpdateAction.
	 */
	public FieldRenameAction(CaptureContext context) {
		super(context);
	}
}
