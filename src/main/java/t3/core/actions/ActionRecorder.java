package t3.core.actions;

import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import app.capture.CaptureContext;
import app.capture.CaptureFlags;
import app.capture.CaptureResult;
import app.capture.DataCapture;

/**
 * Records writes of the documents view in Collection History: prepare captures the documents the
 * write will touch (when the capture rules allow it) before the write, record keeps the write's
 * status row after it succeeded.
 */
public final class ActionRecorder {

	private ActionRecorder() {
	}

	/**
	 * @return a future of the capture's result; empty when nothing was captured for the context
	 */
	public static CompletableFuture<Optional<CaptureResult>> prepare(CaptureContext context, Optional<CaptureFlags> flags) {
		// The future may complete after this returns. The write waits for it so that the capture
		// sees the documents before they change.
		return DataCapture.captureIfEnabled(context, flags);
	}

	/** Called only with a handle from prepare. */
	public static void record(CaptureContext context, CaptureResult handle, UpdateResult result) {
		// Only for an update that succeeded; the handle names the capture whose status row this
		// completes.
		DataCapture.recordUpdateResult(context, handle, result);
	}

	/**
	 * The delete counterpart of the update record, with the same rules.
	 */
	public static void record(CaptureContext context, CaptureResult handle, DeleteResult result) {
		DataCapture.recordDeleteResult(context, handle, result);
	}
}
