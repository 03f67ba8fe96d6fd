package app.utils;

import t3.eldanex.gui.aggregation.StageEntry;

/**
 * Gives the pipeline stage that a row of the aggregation-stage table shows.
 */
interface CodeResult {

	/**
	 * The stage of the given row element, or null when the element is no stage.
	 */
	StageEntry getStage(Object element);
}
