package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * The host of the data masking actions runs each change of the masking unit through this, and
 * shows the unit anew afterwards (field tree, source and target, change log).
 */
public interface TaskRunner {

	/**
	 * The change only alters the unit; showing the result is the runner's job.
	 */
	void run(Runnable change);
}
