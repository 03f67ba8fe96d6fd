package app.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;

/**
 * Runs a task once a given delay has passed since the last call of {@link #schedule()}: each call
 * drops the run still pending and waits the full delay again. A runner made on the UI thread runs
 * its task on that display's thread (unless the display is gone by then); any other runs it on its
 * own thread.
 */
public class DelayedRunner {
	private final Runnable task;
	private final long delayMillis;
	private final Display display;
	private final ScheduledExecutorService timer;
	private ScheduledFuture<?> pending;

	public DelayedRunner(Runnable task, long delayMillis, String threadName) {
		this.task = task;
		this.delayMillis = delayMillis;
		// Null off the UI thread, which makes fire run the task on the timer thread.
		this.display = Display.getCurrent();
		this.timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new NamedThread(r, threadName);
			// A daemon thread, so a pending run doesn't keep the JVM from exiting.
			thread.setDaemon(true);
			return thread;
		});
	}

	/**
	 * Synchronized, so concurrent calls leave only the last run pending; with a 300 ms delay,
	 * calls at 0 and 200 ms run the task once at 500 ms.
	 */
	public synchronized void schedule() {
		if (pending != null) {
			// cancel(false) doesn't interrupt a run that has already started; that run completes.
			pending.cancel(false);
		}
		pending = timer.schedule(this::fire, delayMillis, TimeUnit.MILLISECONDS);
	}

	private void fire() {
		if (display == null) {
			task.run();
		} else if (!display.isDisposed()) {
			// Posted to the UI thread, so the task runs there some time after fire returns.
			display.asyncExec(task);
		}
	}
}
