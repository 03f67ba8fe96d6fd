/*
 * Forwards RetrieverTask outcomes to a SchemaCollector after marking the owning SchemaScanner's
 * scan complete; completion finishes the sink without error, while abort and error finish it with
 * error.
 */
package t3.utils.retrieval.schemascan;

import t3.utils.schema.SchemaCollector;

class CompletionReporter implements RetrieverListener {

	final SchemaCollector resultSink;
	final SchemaScanner owner;

	CompletionReporter(SchemaScanner owner, SchemaCollector resultSink) {
		this.owner = owner;
		this.resultSink = resultSink;
	}

	@Override
	public void onComplete() {
		finish(false);
	}

	@Override
	public void onAborted() {
		finish(true);
	}

	@Override
	public void onError() {
		finish(true);
	}

	private void finish(boolean error) {
		owner.scanComplete = true;
		resultSink.finish(error);
	}

}
