/*
 * Walks a query model's tree depth-first from its root and gathers validation errors into one
 * list. Join nodes grow a context map from dataset names to readable datasets. They check that
 * each source name is already in scope, that each joined dataset can be read and that join
 * conditions name existing columns, then pass the enlarged context to their child. Compound nodes
 * hand their context to each argument, and column nodes check their reference against the context
 * and the validator's metadata source. Errors build up in one list, so a walker serves a single
 * collect call.
 */
package t3.utils.query.validation;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.query.QueryModel;
import t3.utils.query.CompoundNode;
import t3.utils.query.JoinNode;
import t3.utils.query.PlaceholderDataset;
import t3.utils.query.ParseFrame;
import t3.utils.query.QueryListener;
import t3.utils.query.ConnectionManagerDialog;
import t3.utils.query.ScalarArg;
import t3.utils.query.DatasetJoin;
import t3.utils.query.TableDataset;
import t3.utils.query.ColumnNode;
import t3.utils.query.DatasetResolver;
import t3.utils.query.JoinCondition;
import t3.utils.query.validation.errors.ColumnJoinError;
import t3.utils.query.validation.errors.DatasetJoinError;
import t3.utils.query.validation.errors.MissingDatasetError;
import t3.utils.query.validation.errors.MissingSourceColumnError;
import t3.utils.query.validation.errors.MissingSourceDatasetError;
import t3.utils.query.validation.errors.PlaceholderReadError;
import t3.utils.query.validation.errors.UnreadableDatasetError;

class ValidationWalker {
    /**
     * Shared list that every visit method appends to; collect returns it as is.
     */
    private final List errors;
    /**
     * Resolver over the same schema, used only to decide whether a join's own source name has to
     * be in scope already.
     */
    private final DatasetResolver metadata;
    private final QueryModel schema;
    /**
     * Gives the walker the metadata source used to list a dataset's column names.
     */
    final Validator validator;

    ValidationWalker(Validator validator, QueryModel schema) {
        this.validator = validator;
        this.errors = new ArrayList();
        this.schema = schema;
        this.metadata = new DatasetResolver(schema);
    }

    public List collect() {
        // Starts from an empty context, so a column at the root that no join has brought into
        // scope is reported as a missing source dataset.
        this.visit(this.schema.getRoot(), Collections.emptyMap());
        return this.errors;
    }

    /**
     * Nodes of any other type add no errors and are not descended into.
     */
    private void visit(ScalarArg column, Map context) {
        if (column instanceof JoinNode) {
            this.visitDataset((JoinNode)column, context);
        } else if (column instanceof CompoundNode) {
            this.visitCompound((CompoundNode)column, context);
        } else if (column instanceof ColumnNode) {
            this.visitColumn((ColumnNode)column, context);
        }

    }

    // context maps dataset names to the datasets readable at this point of the tree
    private void visitDataset(JoinNode dataset, Map previousContext) {
        // Works on a copy so that datasets added here are seen only by this node's subtree, never
        // by siblings visited later under the same parent.
        Map context = new HashMap(previousContext);
        DatasetJoin join = dataset.getJoin();
        // An absent source name is reported only when the resolver returns something for this
        // join.
        if (this.metadata.resolve(join) != null && !context.containsKey(join.getSourceName())) {
            this.errors.add(new MissingDatasetError(join, join.getSourceName()));
        }

        // Only a readable dataset enters the context; an unreadable 'b' also yields a
        // DatasetJoinError, because 'b' is absent from the context when its conditions are
        // checked.
        if (this.checkReadable(join.getDataset())) {
            context.put(join.getDataset().getName(), join.getDataset());
        }

        // Checked after the put, so the join's own dataset can be found as the right-hand side of
        // its conditions.
        if (!this.datasetJoinHolds(join, context)) {
            this.errors.add(new DatasetJoinError(join));
        }

        // Column joins run in order and each adds its dataset before the next, so a later column
        // join can use an earlier one's dataset as its source.
        Iterator iterator = join.getColumnJoins().iterator();

        while(iterator.hasNext()) {
            ConnectionManagerDialog columnJoin = (ConnectionManagerDialog)iterator.next();
            // This error is attached to the dataset join, not to the column join, so hasNamedError
            // must be asked about the dataset join to find it.
            if (!context.containsKey(columnJoin.getSourceName())) {
                this.errors.add(new MissingDatasetError(join, columnJoin.getSourceName()));
            }

            if (this.checkReadable(columnJoin.getDataset())) {
                context.put(columnJoin.getDataset().getName(), columnJoin.getDataset());
            }

            if (!this.columnJoinHolds(columnJoin, context)) {
                // Attached to the column join itself, which is what hasColumnJoinError looks up.
                this.errors.add(new ColumnJoinError(join, columnJoin));
            }
        }

        if (dataset.getJoin() != null) {
            // The child gets a further copy holding every readable dataset this join brought in.
            this.visit(dataset.getChild(), new HashMap(context));
        }

    }

    private void visitColumn(ColumnNode column, Map context) {
        String datasetName = column.getReference().getDatasetName();
        // Needs the dataset in scope and a non-empty column name; a column naming 'orders' in
        // scope but with an empty column name still falls to the else branch and is reported as a
        // missing source dataset.
        if (context.containsKey(datasetName) && !Strings.isNullOrEmpty(column.getReference().getColumnName())) {
            try {
                ParseFrame dataset = (ParseFrame)context.get(datasetName);
                // Membership is tested with equals against the fetched names.
                List columns = this.validator.source.getColumnNames(dataset);
                if (!columns.contains(column.getReference().getColumnName())) {
                    this.errors.add(new MissingSourceColumnError(column));
                }
            } catch (Exception e) {
                Logger.error("An error occurred while fetching SQL metadata", new Object[]{e});
                this.errors.add(new MissingSourceColumnError(column));
            }
        } else {
            this.errors.add(new MissingSourceDatasetError(column));
        }

    }

    private void visitCompound(CompoundNode compound, Map context) {
        Iterator iterator = compound.getArguments().iterator();

        while(iterator.hasNext()) {
            // Each argument is a pair whose value is the child node; the key is not read here.
            Pair arg = (Pair)iterator.next();
            ScalarArg argument = (ScalarArg)arg.getValue();
            // Arguments share this map, which is safe because visitDataset copies it before adding
            // entries.
            this.visit(argument, context);
        }

    }

    // returns false when the dataset's data cannot be read, after recording the error
    private boolean checkReadable(ParseFrame dataset) {
        // A placeholder is always rejected, since it has no data to read.
        if (dataset instanceof PlaceholderDataset) {
            this.errors.add(new PlaceholderReadError((PlaceholderDataset)dataset));
            return false;
        } else if (dataset instanceof TableDataset) {
            TableDataset table = (TableDataset)dataset;

            try {
                this.validator.source.getColumnNames(table);
            } catch (Exception e) {
                this.errors.add(new UnreadableDatasetError(table));
                return false;
            }
        } else if (dataset instanceof QueryListener) {
            QueryListener query = (QueryListener)dataset;

            try {
                this.validator.source.getColumnNames(query);
            } catch (Exception e) {
                this.errors.add(new UnreadableDatasetError(query));
                return false;
            }
        }

        // Datasets of any other type are accepted without a probe.
        return true;
    }

    /**
     * ds1 is the join's source name and ds2 the joined dataset's name; a null source name has
     * nothing to check, so the join is accepted.
     */
    private boolean joinConditionsHold(String ds1, String ds2, List conditions, Map context) {
        if (ds1 == null) {
            return true;
        } else if (!context.containsKey(ds1)) {
            return false;
        } else if (!context.containsKey(ds2)) {
            return false;
        } else {
            List left = new ArrayList();
            List right = new ArrayList();

            // On a metadata failure the error is only logged; a list that did not fill stays
            // empty, every condition then fails and the join is reported.
            try {
                left.addAll(this.validator.source.getColumnNames((ParseFrame)context.get(ds1)));
                right.addAll(this.validator.source.getColumnNames((ParseFrame)context.get(ds2)));
            } catch (Exception e) {
                Logger.error("An error occurred while fetching SQL metadata", new Object[]{e});
            }

            // Holds only with at least one condition where every left column exists in the source
            // dataset and every right column in the joined one; with source columns [id] and
            // joined columns [order_id], id = order_id holds but id = customer_id fails.
            return conditions != null && !conditions.isEmpty() ? conditions.stream().allMatch((c) -> {
                return right.contains(((JoinCondition)c).getRightColumn()) && left.contains(((JoinCondition)c).getLeftColumn());
            }) : false;
        }
    }

    /**
     * Column and dataset joins share one check: the source name is the left side and the joined
     * dataset's name is the right side.
     */
    private boolean columnJoinHolds(ConnectionManagerDialog join, Map context) {
        return this.joinConditionsHold(join.getSourceName(), join.getDataset().getName(), join.getConditions(), context);
    }

    private boolean datasetJoinHolds(DatasetJoin join, Map context) {
        return this.joinConditionsHold(join.getSourceName(), join.getDataset().getName(), join.getConditions(), context);
    }
}
