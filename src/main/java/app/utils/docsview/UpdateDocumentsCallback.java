package app.utils.docsview;

import java.util.function.BiConsumer;
import java.util.function.Function;

import t3.utils.mongo.tasks.BaseTask;

/**
 * Hands the update result, or the error, to the caller as (result, error).
 */
class UpdateDocumentsCallback extends BaseTask {

	final MongoDocsController owner;
	final BiConsumer onCompletion;
	final Function getCollation;

	UpdateDocumentsCallback(MongoDocsController owner, BiConsumer onCompletion, Function getCollation) {
		this.owner = owner;
		this.onCompletion = onCompletion;
		this.getCollation = getCollation;
	}

	@Override
	public void run() {
		// Unlike ProcessListCallback, the result goes to the consumer even when there is an error.
		onCompletion.accept(getResult(), getError());
	}
}
