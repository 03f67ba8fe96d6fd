/*
 * Describes the saved attribute record for the aggregation results stage, at version 1 and type
 * "AggregationStageResults", and can be built empty or from a stored map. Reading goes through
 * createHolder, which delegates to createEntry, so the generic attribute path gets a
 * ResultsStageEntry bound to this source and the given read context.
 */
package t3.eldanex.gui.aggregation;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

/**
 * This attribute holds info about results stage
 *
 * @see ResultsStageEntry
 */
public class AggregationResultsStage extends AttributeSource {

    private static final String INPUT_WEIGHT = "inputWeight";
    private static final String OUTPUT_WEIGHT = "outputWeight";
    private static final String EXPAND_STATE = "expandState";
    private static final String HORIZONTAL_RESULTS_SPLIT = "horizontalResultsSplit";

    public AggregationResultsStage() {
    }

    public AggregationResultsStage(Map map) {
        super(map);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getType() {
        return "AggregationStageResults";
    }

    public ResultsStageEntry createEntry(ReadContext context) {
        return new ResultsStageEntry(this, context);
    }

    @Override
    public AttributeHolder createHolder(ReadContext context) {
        return createEntry(context);
    }
}
