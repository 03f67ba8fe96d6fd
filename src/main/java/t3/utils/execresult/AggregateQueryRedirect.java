/*
 * Turns an aggregate input parsed from shell output into an AggregateQuery bound to a connection,
 * and keeps it with the shell command that produced it. The constructor builds the query in full
 * and only then sets the connection. An OptionsParseException from the options document propagates
 * out of the constructor, so no redirect exists for input with bad options.
 */
package t3.utils.execresult;

import com.mongodb.AggregationOptions;

import java.util.List;

import org.bson.BsonValue;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.OptionsCodec;
import t3.utils.OptionsParseException;
import t3.utils.connman.Connection2;
import t3.utils.mapping.query.AggregateQuery;
import t3.utils.shell.model.AggregateQueryInput;
import t3.utils.shell.model.ShellCommand;
import t3.utils.shell.model.ShellOutput;

public class AggregateQueryRedirect extends ExecutionResult
{
    private final ShellCommand shellCommand;
    private final AggregateQuery aggregateQuery;

    public AggregateQueryRedirect(final ShellCommand shellCommand, final ShellOutput shellOutput, final Connection2 connection, final AggregateQueryInput aggregateQueryInput) throws OptionsParseException {
        super(shellOutput);
        this.shellCommand = shellCommand;
        this.aggregateQuery = buildAggregateQuery(aggregateQueryInput);
        this.aggregateQuery.setConnection(connection);
    }

    public ShellCommand getShellCommand() {
        return this.shellCommand;
    }

    public AggregateQuery getAggregateQuery() {
        return this.aggregateQuery;
    }

    /**
     * Options and hint are both read from the same options document. A missing hint leaves the
     * query's hint null.
     */
    private static AggregateQuery buildAggregateQuery(final AggregateQueryInput aggregateQueryInput) throws OptionsParseException {
        final AggregateQuery aggregateQuery = AggregateQuery.create(aggregateQueryInput.getDatabase(), aggregateQueryInput.getCollection());
        final Document optionsDocument = aggregateQueryInput.getOptionsDocument();
        final AggregationOptions aggregationOptions = OptionsCodec.parseAggregationOptions(optionsDocument);
        final BsonValue hint = (BsonValue) OptionsCodec.parseHint(optionsDocument).orElse(null);
        aggregateQuery.setOptions(aggregationOptions);
        aggregateQuery.setHint(hint);
        // Stages are added in input order, so the pipeline order matches the order the input lists
        // them.
        for (final Document aggregateStage : (List<Document>) aggregateQueryInput.getStages()) {
            // A stage with no keys is only logged; it is still added to the query on the next
            // line.
            if (!aggregateStage.keySet().iterator().hasNext()) {
                Logger.error("Aggregate redirect query stage is empty: " + aggregateStage);
            }
            aggregateQuery.addStageDocument(aggregateStage);
        }
        return aggregateQuery;
    }

    @Override
    public String toString() {
        return "AggregateQueryRedirect{shellCommand=" + this.shellCommand + ", aggregateQuery=" + this.aggregateQuery + "} " + super.toString();
    }
}
