package t3.utils.mongo.transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import app.utils.docsview.CopyListener;
import app.utils.docsview.DocQuery;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.ExportOptionType;
import t3.utils.export.job.ExportJobFactory;
import t3.utils.export.job.ImportEvent;
import t3.utils.export.job.ImportObserver;
import t3.utils.export.job.ImportPipeline;
import t3.utils.jobs.CodeResult;
import t3.utils.jobs.JobQueue;
import t3.utils.jobs.ProgressHandle;
import t3.utils.layout.LayoutUtils;
import t3.utils.mongo.copy.CollectionCopier;
import t3.utils.props.ResultSourceRegistry;

/**
 * Moves data between collections, connections and files: each transfer (export, import, copy of
 * a collection) runs as a job of its queue, which shows its progress and can cancel it.
 */
public class DataTransferManager implements CollectionCopier {

	private final ResultSourceRegistry settings;
	private final ConnectionManager connectionManager;
	private final Supplier<Shell> shell;
	/**
	 * Job events are not listened to here; each job's outcome goes to results and to its observer.
	 */
	private final JobQueue jobs = new JobQueue(job -> { });
	/** What each transfer reported when it ended, by its job's progress handle. */
	private final Map<ProgressHandle, String> results = new ConcurrentHashMap<>();

	public DataTransferManager(final ResultSourceRegistry settings, final ConnectionManager connectionManager,
			final Supplier<Shell> shell) {
		this.settings = settings;
		this.connectionManager = connectionManager;
		this.shell = shell;
	}

	/** What the job's transfer reported when it ended; "" while it runs. */
	public String getResult(final CodeResult job) {
		return results.getOrDefault(job.getProgressHandle(), "");
	}

	/** Keeps what the job of the handle reported when it ended. */
	public void putResult(final ProgressHandle handle, final String result) {
		results.put(handle, result);
	}

	/** The jobs of the transfers, newest first. */
	public JobQueue getJobs() {
		return jobs;
	}

	/**
	 * Copies the collection with its options, validator and (with copyIndexes) its indexes; the
	 * target is dropped first when overwriteToCollection is set.
	 */
	@Override
	public DocQuery copyCollection(final Connection2 fromConn, final String fromDb, final String fromColl,
			final CopyListener listener, final Connection2 toConn, final String toDb, final String toColl,
			final ExportOptionType exportOption, final boolean copyIndexes, final boolean overwriteToCollection,
			final boolean dropIndexesBeforeCopy) {
		final DocQuery run = new DocQuery();
		final String title = "Copy Collection";
		// With overwrite, the target is dropped as a whole, so its indexes go with it. This runs
		// on the calling thread before the job is started, so the indexes are gone even if the
		// copy later fails or is cancelled.
		if (dropIndexesBeforeCopy && !overwriteToCollection) {
			toConn.getDatabase(toDb).getCollection(toColl).dropIndexes();
		}
		final ImportPipeline pipeline = ExportJobFactory.create(fromConn, fromDb, fromColl, toConn, toDb, toColl,
				overwriteToCollection, exportOption, copyIndexes, true);
		run(title, fromDb + "." + fromColl + " to " + toDb + "." + toColl, pipeline, new ImportObserver() {
			@Override
			public void complete(final ImportEvent stats) {
				report(() -> listener.onResult(title, stats.getInsertedCount() + " document(s) copied to " + toDb + "." + toColl));
			}

			@Override
			public void cancelled(final ImportEvent stats) {
				report(() -> listener.onError(title, new Exception("Cancelled after " + stats.getInsertedCount() + " document(s)")));
			}

			@Override
			public void error(final ImportEvent stats, final Throwable throwable) {
				report(() -> listener.onError(title, throwable));
			}

			private void report(final Runnable result) {
				// Events arrive on the job's thread. The listener is told on the UI thread, and
				// only while run is still its active copy.
				LayoutUtils.runOnUiThread(() -> {
					if (listener.isActive(run)) {
						result.run();
					}
				});
			}
		});
		// This is the handle listener.isActive is asked about when an outcome arrives.
		return run;
	}

	/**
	 * Runs the transfer as a job: the job shows its progress, cancelling the job cancels it, and a
	 * transfer that fails fails the job. The observer hears the outcome.
	 */
	public CodeResult run(final String title, final String description, final ImportPipeline pipeline, final ImportObserver observer) {
		// The pipeline is its own runner.
		return run(title, description, pipeline, observer, pipeline);
	}

	/** As run, where runner runs the pipeline, e.g. once the transfer before it has ended. */
	public CodeResult run(final String title, final String description, final ImportPipeline pipeline, final ImportObserver observer,
			final Runnable runner) {
		return jobs.builder().title(title).description(description).task(handle -> {
			// A fresh observer for each job run, set before the runner starts the pipeline.
			final JobObserver events = new JobObserver(handle, pipeline, observer);
			pipeline.setCallbacks(events);
			runner.run();
			// The stored result is the failure's message, else "Cancelled" when complete never
			// came, else the final status.
			results.put(handle, events.failure != null ? events.failure.getMessage()
					: events.stats == null ? "Cancelled" : events.stats.getStatus());
			if (events.failure != null) {
				// Rethrown so the job fails; the observer has already heard the error.
				throw new IllegalStateException(events.failure.getMessage(), events.failure);
			}
		}).start();
	}

	/** Hands the events on and keeps the job's progress; cancels the pipeline once the job is cancelled. */
	private static final class JobObserver implements ImportObserver {
		private final ProgressHandle handle;
		private final ImportPipeline pipeline;
		private final ImportObserver next;
		/**
		 * Written by the pipeline's events and read by run after the runner returns.
		 */
		Throwable failure;
		ImportEvent stats;

		JobObserver(final ProgressHandle handle, final ImportPipeline pipeline, final ImportObserver next) {
			this.handle = handle;
			this.pipeline = pipeline;
			this.next = next;
		}

		@Override
		public void complete(final ImportEvent stats) {
			this.stats = stats;
			// Progress and total both become the larger of the two, so the bar shows full. For
			// example, 120 of 100 becomes 120 of 120.
			handle.setProgress(Math.max(pipeline.getProgress(), pipeline.getTotal()), Math.max(pipeline.getProgress(), pipeline.getTotal()));
			next.complete(stats);
		}

		@Override
		public void cancelled(final ImportEvent stats) {
			// Leaves stats null, so the job's result reads "Cancelled".
			next.cancelled(stats);
		}

		@Override
		public void error(final ImportEvent stats, final Throwable throwable) {
			failure = throwable;
			next.error(stats, throwable);
		}

		@Override
		public void status(final String text) {
			next.status(text);
		}

		@Override
		public void progress(final long progress, final long total) {
			handle.setProgress(progress, total);
			// The pipeline is cancelled only from here, at the first progress event after the job
			// is cancelled.
			if (handle.isCancelled()) {
				pipeline.cancel();
			}
			next.progress(progress, total);
		}
	}
}
