/*
 * Saved attribute record for a pipeline stage, at version 1 under type "StageEntry"; createHolder
 * delegates to createStage, so reading it through the generic path yields a StageEntry tied to
 * this source and context.
 */
package t3.eldanex.gui.aggregation;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

public class AggregationStageEntry extends AttributeSource {

    public AggregationStageEntry() {
        super();
    }

    public AggregationStageEntry(Map map) {
        super(map);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getType() {
        return "StageEntry";
    }

    public StageEntry createStage(ReadContext context) {
        return new StageEntry(this, context);
    }

    @Override
    public AttributeHolder createHolder(ReadContext context) {
        return createStage(context);
    }
}
