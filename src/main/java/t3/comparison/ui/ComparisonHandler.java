package t3.comparison.ui;

import java.time.Instant;
import java.util.List;

import t3.utils.connman.Connection2;
import t3.utils.stack.widgets.StackSash;

/**
 * Makes the pages of the comparisons of a batch, each on the connections its config names.
 */
public abstract class ComparisonHandler {

	public abstract void createComparisons(List<Connection2> sourceConnections, List<Connection2> targetConnections,
			ComparisonBatch comparisonConfigsToRun, StackSash view);

	/**
	 * autoRun: each page is shown (and so run) at once; uid and now name the run in the page
	 * titles.
	 */
	public abstract void createComparisons(List<Connection2> sourceConnections, List<Connection2> targetConnections,
			ComparisonBatch comparisonConfigsToRun, StackSash view, boolean autoRun, String uid, Instant now);

	public abstract void onClose();
}
