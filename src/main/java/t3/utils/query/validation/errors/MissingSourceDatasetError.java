/*
 * Error for a column node whose dataset is not in scope or whose column name is empty; attached to
 * the node, it exposes the referenced dataset name.
 */
package t3.utils.query.validation.errors;

import t3.utils.query.ColumnNode;
import t3.utils.query.validation.Severity;
import t3.utils.query.validation.ValidationError;

public class MissingSourceDatasetError extends ValidationError implements NamedError {
    private final String datasetName;

    public MissingSourceDatasetError(ColumnNode column) {
        // The message uses the column's label rather than the referenced column name.
        super(column, Severity.ERROR, String.format("Unable to resolve source dataset '%s' of column '%s'",
                column.getReference().getDatasetName(), column.getLabel()));
        this.datasetName = column.getReference().getDatasetName();
    }

    public String getDatasetName() {
        return this.datasetName;
    }
}
