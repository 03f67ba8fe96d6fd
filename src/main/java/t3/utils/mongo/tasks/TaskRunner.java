package t3.utils.mongo.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Flow;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

import t3.utils.layout.LayoutUtils;

/**
 * Runs the tasks of the documents view on background threads. A completion step (callback) gets the
 * task's error or result and then runs on the UI thread; it is dropped when its owner (the view the
 * task runs for) is a disposed widget.
 */
public final class TaskRunner {

	/**
	 * Threads are made as needed, with no upper bound. Daemon threads do not keep the JVM alive at
	 * exit.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "TaskRunner");
		t.setDaemon(true);
		return t;
	});

	private TaskRunner() {
	}

	public static void execute(AsyncTask task, Object owner, AsyncCallback callback) {
		EXECUTOR.execute(wrap(task, owner, callback));
	}

	/**
	 * Runs the task; only a failure is reported, to the handler, on the task's thread.
	 */
	public static void executeWithErrorHandler(AsyncTask task, Consumer<Throwable> onError) {
		// A success reports nothing, and the handler runs on the pool thread, not on the UI
		// thread.
		EXECUTOR.execute(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				Logger.debug(t, "Task {} failed", task.getClass().getSimpleName());
				onError.accept(t);
			}
		});
	}

	/**
	 * Submits the task to the given executor; the future completes when the callback was queued.
	 */
	public static Future submit(ExecutorService executor, AsyncTask task, Object owner, AsyncCallback callback) {
		// The wrapped runnable catches every throwable, so the future does not fail; the error
		// goes to the callback.
		return executor.submit(wrap(task, owner, callback));
	}

	/**
	 * The runnable runs the work, hands its error or null result to the callback and queues the
	 * callback on the UI thread.
	 */
	public static Runnable wrap(Runnable work, Object owner, AsyncCallback callback) {
		return () -> {
			try {
				work.run();
				// A plain Runnable gives a null result. If setResult throws, setError follows with
				// that exception.
				callback.setResult(work instanceof AsyncTask ? ((AsyncTask) work).getResult() : null);
			} catch (Throwable t) {
				Logger.debug(t, "Task {} failed", work.getClass().getSimpleName());
				callback.setError(t);
			}
			// Queued after success and failure alike; the owner decides whether it still runs.
			LayoutUtils.runOnUiThread(owner, callback);
		};
	}

	/**
	 * Runs an update task; its outcome carries any failure, so the future itself does not fail.
	 */
	public static CompletableFuture<UpdateOutcome> start(Supplier<UpdateOutcome> task) {
		// Runs on this class's pool, not on the common pool.
		return CompletableFuture.supplyAsync(task, EXECUTOR);
	}

	public static <T> CompletableFuture<T> supply(Supplier<T> task) {
		return CompletableFuture.supplyAsync(task, EXECUTOR);
	}

	/**
	 * Runs the update tasks one after the other on a background thread and publishes the list of
	 * their outcomes, in task order, to each subscriber.
	 */
	public static Flow.Publisher<List<UpdateOutcome>> merge(List tasks) {
		// Every subscription runs all tasks anew. Requested demand is not counted, and cancel does
		// not stop the run.
		return subscriber -> EXECUTOR.execute(() -> {
			subscriber.onSubscribe(new Flow.Subscription() {
				@Override
				public void request(long n) {
				}

				@Override
				public void cancel() {
				}
			});
			List<UpdateOutcome> outcomes = new ArrayList<>();
			try {
				// The first task that throws ends the run. The outcomes gathered so far are
				// dropped, and only onError is sent.
				for (Object task : tasks)
					outcomes.add(((Supplier<UpdateOutcome>) task).get());
			} catch (Throwable t) {
				subscriber.onError(t);
				return;
			}
			subscriber.onNext(outcomes);
			subscriber.onComplete();
		});
	}
}
