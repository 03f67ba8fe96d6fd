/*
 * Error for a join that names a dataset not in scope. It is attached to the dataset join and
 * carries the unresolved name, so name-based lookups can match it.
 */
package t3.utils.query.validation.errors;

import t3.utils.query.DatasetJoin;
import t3.utils.query.validation.Severity;
import t3.utils.query.validation.ValidationError;

public class MissingDatasetError extends ValidationError implements NamedError {
    private final String datasetName;

    public MissingDatasetError(DatasetJoin join, String datasetName) {
        // The name given may be the join's own source name or a column join's source name.
        super(join, Severity.ERROR, String.format("Unable to resolve dataset '%s' in context", datasetName));
        this.datasetName = datasetName;
    }

    public String getDatasetName() {
        return this.datasetName;
    }
}
