package t3.capture.actions.handlers;

import java.util.List;

/**
 * Turns a batch of the documents a write will touch into what the history keeps of them: the
 * documents as they are (ActionResult) and, for updates, the changes that undo it (ChangeRecord).
 */
public interface CaptureAction {

	/**
	 * Items must be ActionResult or ChangeRecord. CaptureSession.submit takes any other item for a
	 * ChangeRecord.
	 */
	List process(List documents);
}
