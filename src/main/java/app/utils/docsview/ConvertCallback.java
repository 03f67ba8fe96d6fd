package app.utils.docsview;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.Flow;

import app.capture.CaptureContext;
import app.capture.CaptureResult;
import t3.core.actions.ActionRecorder;
import t3.utils.mongo.tasks.AsyncCallback;
import t3.utils.mongo.tasks.UpdateOutcome;

/**
 * Receives the outcomes of the update tasks of a type conversion: records each successful update
 * with its prepared action, then hands the total modified count (or the first error) to the
 * completion step and runs it on the UI thread.
 */
class ConvertCallback implements Flow.Subscriber<List<UpdateOutcome>> {

	final MongoDocsController owner;
	final DocsPanel target;
	final int count;
	final AsyncCallback completion;
	final List contexts;
	final List handles;

	ConvertCallback(MongoDocsController owner, DocsPanel target, int count, AsyncCallback completion, List contexts,
			List handles) {
		this.owner = owner;
		this.target = target;
		this.count = count;
		this.completion = completion;
		this.contexts = contexts;
		this.handles = handles;
	}

	@Override
	public void onSubscribe(Flow.Subscription subscription) {
		// Asks for one batch only, so just the first list of outcomes is handled.
		subscription.request(1);
	}

	@Override
	public void onNext(List<UpdateOutcome> outcomes) {
		long modified = 0;
		Throwable error = null;
		// Outcomes, contexts and handles are matched by index, so the three lists must line up.
		for (int i = 0; i < outcomes.size(); i++) {
			UpdateOutcome outcome = outcomes.get(i);
			if (outcome.failed()) {
				// Only the first error is kept. Later successes are still counted and recorded.
				if (error == null)
					error = outcome.getError();
				continue;
			}
			modified += outcome.getUpdateResult().getModifiedCount();
			CaptureContext context = (CaptureContext) contexts.get(i);
			((Optional<CaptureResult>) handles.get(i))
					.ifPresent(h -> ActionRecorder.record(context, h, outcome.getUpdateResult()));
		}
		// Any failure reports the error instead of the count, even if other updates went through.
		if (error != null)
			completion.setError(error);
		else
			completion.setResult(modified);
		target.asyncExecOnUiThread(completion);
	}

	@Override
	public void onError(Throwable error) {
		// A stream error reaches the completion step the same way a failed update does.
		completion.setError(error);
		target.asyncExecOnUiThread(completion);
	}

	@Override
	public void onComplete() {
	}
}
