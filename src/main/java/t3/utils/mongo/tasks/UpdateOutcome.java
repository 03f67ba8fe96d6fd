/*
 * Only the two factories build an outcome: success keeps no error, failure keeps no update result.
 * failed() looks only at the error, so a success holding a null update result still counts as
 * successful.
 */
package t3.utils.mongo.tasks;

import com.mongodb.client.result.UpdateResult;

/**
 * How an update task ended: its error, or the server's update result together with the data the
 * task read back.
 */
public class UpdateOutcome {

	private final Throwable error;
	private final UpdateResult updateResult;
	private final Response response;

	private UpdateOutcome(Throwable error, UpdateResult updateResult, Object data) {
		this.error = error;
		this.updateResult = updateResult;
		// A Response is built even for a failure, so getResponse() never returns null; its data is
		// then null.
		this.response = new Response(data);
	}

	public static UpdateOutcome success(UpdateResult updateResult, Object data) {
		return new UpdateOutcome(null, updateResult, data);
	}

	public static UpdateOutcome failure(Throwable error) {
		return new UpdateOutcome(error, null, null);
	}

	public boolean failed() {
		return error != null;
	}

	public Throwable getError() {
		return error;
	}

	public UpdateResult getUpdateResult() {
		return updateResult;
	}

	public Response getResponse() {
		return response;
	}

	public static class Response {
		private final Object data;

		Response(Object data) {
			this.data = data;
		}

		public Object getData() {
			return data;
		}
	}
}
