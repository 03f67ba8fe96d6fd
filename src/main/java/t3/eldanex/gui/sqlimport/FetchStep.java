package t3.eldanex.gui.sqlimport;

import app.utils.ThrowingRunnable;

/**
 * A step of a metadata fetch and what it tells the user.
 */
class FetchStep {

	final String description;
	/**
	 * description is the user-facing text of the step; task is its work.
	 */
	final ThrowingRunnable task;

	FetchStep(final String description, final ThrowingRunnable task) {
		this.description = description;
		this.task = task;
	}
}
