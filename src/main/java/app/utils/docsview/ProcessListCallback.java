package app.utils.docsview;

import java.util.function.BiConsumer;

import t3.utils.mongo.tasks.BaseTask;
import t3.utils.ops.OpsResult;

/**
 * Hands the collected result, or the error, to the caller's consumer as (result, error).
 */
class ProcessListCallback extends BaseTask {

	/**
	 * Read only when run, so holder[0] holds whatever the collecting task stored before it
	 * finished.
	 */
	final MongoDocsController owner;
	final BiConsumer callback;
	final OpsResult[] holder;

	ProcessListCallback(MongoDocsController owner, BiConsumer callback, OpsResult[] holder) {
		this.owner = owner;
		this.callback = callback;
		this.holder = holder;
	}

	@Override
	public void run() {
		// On failure the consumer gets a null result and the error, never a partly collected
		// result.
		callback.accept(hasFailed() ? null : holder[0], getError());
	}
}
