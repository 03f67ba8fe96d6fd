package t3.task.common;

/**
 * What a task confirmation asks about: running the task now, or scheduling it.
 */
public enum ConfirmKind {
	JOB_EXECUTION("Run", "run"),
	JOB_SCHEDULING("Schedule", "schedule");

	/**
	 * title goes into the dialog's title, verb into its question.
	 */
	final String title;
	final String verb;

	ConfirmKind(String title, String verb) {
		this.title = title;
		this.verb = verb;
	}
}
