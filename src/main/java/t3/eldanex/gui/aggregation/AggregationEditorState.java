/*
 * Rebuilds an aggregation editor from saved attributes: it looks up the saved connection, turns
 * each stage record into a StageEntry, restores the results layout or a default one, and builds a
 * StageController with the parent and tab from the read context and the database and collection
 * from the attributes. After building, restore sets the selected stage and the active tab.
 */
package t3.eldanex.gui.aggregation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Composite;

import app.eldanex.gui.AppWindow;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;
import t3.utils.attributes.StateTree;
import t3.utils.connman.Connection2;
import t3.utils.gui.ViewTab;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * The saved state of an aggregation editor: its collection, stages, selected stage, results
 * layout and tab. The editor is rebuilt from it in the next session, on its connection if that is
 * open.
 */
public class AggregationEditorState extends AttributeSource {

    public AggregationEditorState() {
        super();
    }

    public AggregationEditorState(Map<String, ?> attributes) {
        super(attributes);
    }

    @Override
    public int getVersion() {
        // Version 1 of the saved form, handed to the attribute framework with the type name below.
        return 1;
    }

    @Override
    public String getType() {
        return "AggregationEditor";
    }

    @Override
    @SuppressWarnings("unchecked")
    public AttributeHolder createHolder(ReadContext context) {
        AppWindow window = (AppWindow) context.get("appWindow");
        String id = (String) get("connectionId");
        // No saved id or no navigator gives a null connection and the editor is still built; a
        // saved id that is not a UUID makes fromString throw.
        Connection2 connection = id == null || window.getNavigator() == null ? null : window.getNavigator().findConnection(UUID.fromString(id));
        List<StageEntry> stages = new ArrayList<>();
        for (Map<String, Object> record : (List<Map<String, Object>>) getAttributeOrDefault("stages", List.of())) {
            // Records that StateTree reads as any other type are skipped rather than failing the
            // editor.
            if (StateTree.fromRecord(record) instanceof AggregationStageEntry entry) {
                stages.add(entry.createStage(context));
            }
        }
        Map<String, Object> layoutRecord = (Map<String, Object>) get("results");
        // Without a results record, or with one of another type, a fresh ResultsStageEntry is
        // used.
        ResultsStageEntry results = layoutRecord != null && StateTree.fromRecord(layoutRecord) instanceof AggregationResultsStage layout
                ? layout.createEntry(context) : new ResultsStageEntry();
        StageController editor = new StageController((Composite) context.get("parent"), connection, (DocumentSink) context.get("tabItem"),
                (String) get("database"), (String) get("collection"), stages, results);
        // Defaults are stage 0 and the results tab; a saved tab name that is no ViewTab constant
        // makes valueOf throw.
        editor.restore((Integer) getAttributeOrDefault("selected", 0), ViewTab.valueOf((String) getAttributeOrDefault("activeTab", "RESULTS_TAB")));
        return editor;
    }
}
