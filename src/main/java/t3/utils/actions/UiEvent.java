package t3.utils.actions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What each user action does in one control, and when it is enabled.
 */
public class UiEvent {

	/**
	 * Keeps the order in which features were first configured.
	 */
	private final Map<SupportedFeature, Action> actions = new LinkedHashMap<>();

	/**
	 * The action of the feature, made on first use; it does nothing until execute is given.
	 */
	public Action on(SupportedFeature feature) {
		// Repeated calls return the same Action, so settings add up, and a later execute replaces
		// the earlier runnable.
		return actions.computeIfAbsent(feature, f -> new Action());
	}

	/**
	 * The action of the feature, or null when none was set.
	 */
	public Action get(SupportedFeature feature) {
		return actions.get(feature);
	}

	public static class Action {
		/**
		 * Enabled unless a condition is given.
		 */
		private BooleanSupplier enabled = () -> true;
		private Runnable runnable = null;

		public Action enabledWhen(BooleanSupplier enabled) {
			this.enabled = enabled;
			return this;
		}

		public Action execute(Runnable runnable) {
			this.runnable = runnable;
			return this;
		}

		/** The same as {@link #execute}. */
		public Action then(Runnable runnable) {
			return execute(runnable);
		}

		/**
		 * Runs the action if it has one and it is enabled now; returns whether it ran.
		 */
		public boolean run() {
			// Returns false without running when there is no runnable or it is disabled now.
			if (runnable == null || !enabled.getAsBoolean()) {
				return false;
			}
			runnable.run();
			return true;
		}
	}
}
