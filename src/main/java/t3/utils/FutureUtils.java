package t3.utils;

import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/**
 * Helpers for Guava futures.
 */
public final class FutureUtils {

	private FutureUtils() {
	}

	/**
	 * Hands the future's value to the consumer when it completes; a failure is only logged. The
	 * consumer runs on the thread that completes the future.
	 */
	public static <T> void addCallback(final ListenableFuture<T> future, final Consumer<T> onSuccess) {
		// With the direct executor the callback runs on the completing thread, or at once on this
		// thread if the future is already done.
		Futures.addCallback(future, new FutureCallback<T>() {
			@Override
			public void onSuccess(final T result) {
				onSuccess.accept(result);
			}

			@Override
			public void onFailure(final Throwable error) {
				// The consumer is never called for a failure; it reaches only the debug log.
				Logger.debug(error, "Future failed");
			}
		}, MoreExecutors.directExecutor());
	}
}
