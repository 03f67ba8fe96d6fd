/*
 * Error for a dataset join whose conditions cannot be resolved, attached to the join itself with
 * the joined dataset's name as target.
 */
package t3.utils.query.validation.errors;

import t3.utils.query.DatasetJoin;
import t3.utils.query.validation.Severity;
import t3.utils.query.validation.ValidationError;

public class DatasetJoinError extends ValidationError implements JoinError {
    String targetName;

    public DatasetJoinError(DatasetJoin join) {
        // The message pairs the join's source name with its dataset's name, for example
        // 'customers' and 'orders'.
        super(join, Severity.ERROR,
                String.format("Unable to resolve join conditions for '%s' and '%s'",
                        join.getSourceName(), join.getDataset().getName()));
        this.targetName = join.getDataset().getName();
    }

    public String getTargetName() {
        return this.targetName;
    }
}
