package t3.utils.props;

import app.utils.ThrowingSupplier;
import app.utils.ThrowingRunnable;

/**
 * Runs an action for a store's execute and gives null as its result.
 */
class ActionSupplier implements ThrowingSupplier {
	private final ThrowingRunnable action;

	ActionSupplier(final AbstractPropertyStore store, final ThrowingRunnable action) {
		this.action = action;
	}

	@Override
	public Object get() throws Throwable {
		action.run();
		// The result is always null, so execute on a plain action hands null back to its caller.
		return null;
	}
}
