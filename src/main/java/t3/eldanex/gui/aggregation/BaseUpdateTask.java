package t3.eldanex.gui.aggregation;

import com.mongodb.client.MongoCursor;

import java.time.Duration;

import t3.utils.connman.Connection2;
import t3.utils.mapping.query.AggregateQuery;

/**
 * Told how an execution of (part of) the pipeline goes: nothing to show, running, its results, and
 * whether the results shown are still up to date.
 */
public interface BaseUpdateTask {

    void onEmpty(Connection2 connection, PipelineParseError error);

    /**
     * onCancel is the editor's cancel, which stops reporting for every running execution, not only
     * this one.
     */
    void onExecuting(Connection2 connection, PipelineParseError error, Runnable onCancel);

    void onResults(Connection2 connection, MongoCursor cursor, Duration duration, AggregateQuery query, AggregateQuery countQuery,
            PipelineParseError error);

    void onStaleChanged(PipelineParseError error, boolean fresh);
}
