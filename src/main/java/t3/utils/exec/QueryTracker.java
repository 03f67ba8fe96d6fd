package t3.utils.exec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.pmw.tinylog.Logger;

import app.utils.docsview.DocQuery;
import app.utils.docsview.TrackedTask;

/**
 * Binds each run of the documents view (its DocQuery handle) to its future and task, so that it can
 * be cancelled by its handle. Runs that have ended are forgotten at the next bind.
 */
public final class QueryTracker {

	/**
	 * All access to the map holds the class lock.
	 */
	private static final Map<DocQuery, Run> RUNS = new LinkedHashMap<>();

	private QueryTracker() {
	}

	/**
	 * @param task the task to cancel as well, or null when cancelling the future is enough
	 */
	public static synchronized void bind(DocQuery docQuery, Future future, Object task) {
		// Pruning finished runs here keeps the map from growing. Binding a handle again replaces
		// its entry without cancelling the earlier run.
		RUNS.values().removeIf(run -> run.future.isDone());
		RUNS.put(docQuery, new Run(future, task));
	}

	/**
	 * @return true when the run was still going and has been cancelled
	 */
	public static boolean cancel(DocQuery docQuery) {
		Run run;
		synchronized (QueryTracker.class) {
			// The run is removed under the lock but cancelled outside it, so a slow cancel does
			// not hold up bind.
			run = RUNS.remove(docQuery);
		}
		if (run == null)
			return false;
		return run.cancel();
	}

	public static void cancelAll() {
		List<Run> runs;
		synchronized (QueryTracker.class) {
			runs = new ArrayList<>(RUNS.values());
			RUNS.clear();
		}
		runs.forEach(Run::cancel);
	}

	private static class Run {
		final Future future;
		final Object task;

		Run(Future future, Object task) {
			this.future = future;
			this.task = task;
		}

		boolean cancel() {
			// A finished run returns false, and its task is not cancelled.
			if (future.isDone())
				return false;
			if (task instanceof TrackedTask)
				((TrackedTask) task).cancel();
			Logger.debug("Cancelling query task {}", task);
			// true interrupts the thread running the future.
			return future.cancel(true);
		}
	}
}
