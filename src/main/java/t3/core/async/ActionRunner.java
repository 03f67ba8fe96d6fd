package t3.core.async;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a write sequence (prepare, write, record) off the calling thread.
 */
public final class ActionRunner {

	/**
	 * Daemon threads, so pending writes don't keep the program from exiting. The pool creates
	 * threads as needed and reuses idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "ActionRunner");
		t.setDaemon(true);
		return t;
	});

	private ActionRunner() {
	}

	/**
	 * The future fails with the exception the callable throws.
	 */
	public static <T> CompletableFuture<T> runAsync(Callable<T> callable) {
		return CompletableFuture.supplyAsync(() -> {
			try {
				return callable.call();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new CompletionException(e);
			}
		}, EXECUTOR);
	}

	/**
	 * Waits for the future; its failure is rethrown unwrapped.
	 */
	public static Object await(Future future) throws Exception {
		try {
			// Blocks the calling thread; an interrupt while waiting is thrown as
			// InterruptedException.
			return future.get();
		} catch (java.util.concurrent.ExecutionException e) {
			Throwable cause = e.getCause();
			// A cause that is an Error is not rethrown itself; the ExecutionException is thrown
			// instead.
			if (cause instanceof Exception)
				throw (Exception) cause;
			throw e;
		}
	}
}
