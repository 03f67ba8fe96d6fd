/*
 * Opens the widget's query in the aggregation editor when its toolbar item is pressed, but only
 * while the shell language is selected and the target is an AggregateQuery.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.mapping.query.AggregateQuery;

/**
 * The class is a listener for opening Aggregation Editor.
 *
 */
class OpenAggregationEditorListener extends SelectionAdapter {
    final QueryCodeWidget widget;

    OpenAggregationEditorListener(QueryCodeWidget widget) {
        this.widget = widget;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.widget.onActivated();
        // Checked here because openInAggregationEditor casts the target without testing it.
        if (this.widget.isMongoShell() && this.widget.queryTarget instanceof AggregateQuery) {
            this.widget.openInAggregationEditor();
        }
    }
}
