package t3.core.actions;

import com.mongodb.client.result.UpdateResult;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import app.capture.CaptureContext;
import app.capture.CaptureFlags;
import app.capture.CaptureResult;

/**
 * Records writes of the documents view: prepare runs before the write, record after it succeeded.
 * Capturing the documents themselves is not part of this build yet, so prepare hands out no
 * handle and the write goes ahead with nothing recorded.
 */
public final class ActionRecorder {

	private ActionRecorder() {
	}

	/**
	 * @return a future of an empty Optional: no capture was started for the context
	 */
	public static CompletableFuture<Optional<CaptureResult>> prepare(CaptureContext context, Optional<CaptureFlags> flags) {
		return CompletableFuture.completedFuture(Optional.empty());
	}

	/**
	 * Called only with a handle from prepare; as prepare hands out none, there is nothing to record.
	 */
	public static void record(CaptureContext context, CaptureResult handle, UpdateResult result) {
	}
}
