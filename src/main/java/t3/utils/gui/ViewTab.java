package t3.utils.gui;

/**
 * The tabs below the stages of the aggregation editor, in order: the pipeline's results and its
 * query code.
 */
public enum ViewTab {
	/**
	 * Keep the constants in the order the tabs appear.
	 */
	RESULTS_TAB,
	QUERY_CODE_TAB
}
