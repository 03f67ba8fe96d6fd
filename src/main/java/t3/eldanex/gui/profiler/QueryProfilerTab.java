/*
 * Stored attribute source for a query profiler tab, reporting type QueryProfilerTab at version 1;
 * createHolder turns it into a new ProfilerPanel bound to this tab and the read context.
 */
package t3.eldanex.gui.profiler;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

public class QueryProfilerTab extends AttributeSource {


    //----------------------------------------------------------------------
    // Construction
    //----------------------------------------------------------------------

    public QueryProfilerTab() {
    }

    /**
     * Builds the tab from an existing attribute map handed to AttributeSource.
     */
    public QueryProfilerTab(Map<String, Object> atts) {
        super(atts);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getType() {
        return "QueryProfilerTab";
    }


    //----------------------------------------------------------------------
    // Custom Methods
    //----------------------------------------------------------------------

    public ProfilerPanel createPanel(ReadContext context) {
        return new ProfilerPanel(this, context);
    }

    /**
     * Every holder request builds a fresh panel through createPanel.
     */
    @Override
    public AttributeHolder createHolder(ReadContext context) {
        return createPanel(context);
    }
}
