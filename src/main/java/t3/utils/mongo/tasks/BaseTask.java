package t3.utils.mongo.tasks;

import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

/**
 * Base of the completion steps: keeps the error or the result of the task. A result that is a
 * write result, or a number, also gives the counts of documents matched and modified.
 */
public abstract class BaseTask implements AsyncCallback {

	private Throwable error;
	private Object result;
	private boolean done;

	protected long modifiedCount;
	protected long affectedCount;

	@Override
	public void setError(Throwable error) {
		// the futures wrap the task's own exception
		while ((error instanceof CompletionException || error instanceof ExecutionException) && error.getCause() != null)
			error = error.getCause();
		// Nested wrappers are all stripped; a wrapper without a cause is kept as it is.
		this.error = error;
		this.done = true;
	}

	@Override
	public void setResult(Object result) {
		this.result = result;
		this.done = true;
		if (result instanceof UpdateResult) {
			UpdateResult r = (UpdateResult) result;
			// For example, 5 matched and 3 changed gives modifiedCount 3 and affectedCount 5.
			modifiedCount = r.getModifiedCount();
			affectedCount = r.getMatchedCount();
		} else if (result instanceof DeleteResult) {
			// A delete gives the same count for both.
			modifiedCount = affectedCount = ((DeleteResult) result).getDeletedCount();
		} else if (result instanceof Number) {
			// A fraction is cut off, so 2.7 gives 2. Any other result leaves both counts as they
			// were.
			modifiedCount = affectedCount = ((Number) result).longValue();
		}
	}

	public boolean hasError() {
		return error != null;
	}

	public boolean hasFailed() {
		return error != null;
	}

	public boolean succeeded() {
		// False until a result or an error has been set.
		return done && error == null;
	}

	public Throwable getError() {
		return error;
	}

	public String getErrorMessage() {
		if (error == null)
			return null;
		// Falls back to toString, so the text is never null while an error is set.
		return error.getMessage() != null ? error.getMessage() : error.toString();
	}

	public Object getResult() {
		return result;
	}
}
