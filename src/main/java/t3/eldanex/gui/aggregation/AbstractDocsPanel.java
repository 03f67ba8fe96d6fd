package t3.eldanex.gui.aggregation;

import java.time.Duration;
import java.time.LocalDateTime;

import org.eclipse.swt.widgets.Composite;

import app.eldanex.gui.AppWindow;
import app.utils.AppFeature;
import app.utils.docsview.LiveCollectionView;
import t3.utils.connman.Connection2;
import t3.utils.props.ResultSource;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * The documents view of an output: the documents a page at a time, as a tree, a table or JSON,
 * with the time the execution took.
 */
abstract class AbstractDocsPanel extends LiveCollectionView {

    /** The tab the output belongs to. */
    protected DocumentSink sink;
    /** Whether the documents are read on from the query's open cursor, not by running it again. */
    protected boolean hasCursor;
    /**
     * This is kept only for the tooltip setEndTime writes, while the label keeps its own copy.
     */
    private LocalDateTime startTime;

    protected AbstractDocsPanel(Composite parent, Connection2 connection, ResultSource viewType) {
        // Every panel of this kind reports "aggregation" as its source and the aggregation editor
        // as its feature.
        super(parent, () -> "aggregation", AppWindow.getInstance().getController(), connection, viewType, AppFeature.AGGREGATION_EDITOR);
    }

    /** Shows how long the execution took. */
    void setDuration(Duration duration) {
        elapsedLabel.setElapsed(duration, false);
    }

    /** The times of the execution. */
    AbstractDocsPanel getStats() {
        // The panel holds the times itself, so callers get the same object.
        return this;
    }

    void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
        elapsedLabel.setStartTime(startTime);
    }

    void setEndTime(LocalDateTime endTime) {
        // Without a start time the tooltip is removed, so setStartTime has to come first.
        elapsedLabel.getControl().setToolTipText(startTime == null ? null : "Started " + startTime.toLocalTime() + ", shown " + endTime.toLocalTime());
    }

    void setHasCursor(boolean hasCursor) {
        this.hasCursor = hasCursor;
    }

    void setTitle(String title) {
        // The title shows only as the tooltip.
        setToolTipText(title);
    }

    /** Read-only output can't be made writable from its own button. */
    void setReadOnly(boolean readOnly) {
        setReadOnly(readOnly, readOnly);
    }

    void setSink(DocumentSink sink) {
        this.sink = sink;
    }
}
