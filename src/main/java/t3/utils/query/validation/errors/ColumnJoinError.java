/*
 * Error for a column join whose conditions cannot be resolved. It is attached to the column join
 * and records that join's dataset name as the target.
 */
package t3.utils.query.validation.errors;

import t3.utils.query.ConnectionManagerDialog;
import t3.utils.query.DatasetJoin;
import t3.utils.query.validation.Severity;
import t3.utils.query.validation.ValidationError;

public class ColumnJoinError extends ValidationError implements JoinError {
    String targetName;

    public ColumnJoinError(DatasetJoin join, ConnectionManagerDialog columnJoin) {
        // The message names the outer join's dataset first, then the column join's dataset, for
        // example 'orders' and 'items'.
        super(columnJoin, Severity.ERROR,
                String.format("Unable to resolve join conditions for '%s' and '%s'",
                        join.getDataset().getName(), columnJoin.getDataset().getName()));
        this.targetName = columnJoin.getDataset().getName();
    }

    public String getTargetName() {
        return this.targetName;
    }
}
