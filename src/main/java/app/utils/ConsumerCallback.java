package app.utils;

import java.util.function.Consumer;

import com.google.common.util.concurrent.FutureCallback;

/**
 * A Guava future callback that hands the result to one consumer and the failure to the other.
 */
class ConsumerCallback implements FutureCallback {
	private final Consumer onSuccess;
	private final Consumer onFailure;

	ConsumerCallback(Consumer onSuccess, Consumer onFailure) {
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	@Override
	public void onSuccess(Object result) {
		// Raw consumers: the result is passed on without any type check.
		onSuccess.accept(result);
	}

	@Override
	public void onFailure(Throwable t) {
		// The failure goes only to the failure consumer.
		onFailure.accept(t);
	}
}
