package t3.task.common;

/**
 * What a task is to be confirmed for.
 */
public enum ConfirmKind {
	JOB_EXECUTION("run"),
	JOB_SCHEDULING("schedule");

	final String verb;

	ConfirmKind(final String verb) {
		this.verb = verb;
	}
}
