/*
 * Error for a column node whose column is absent from its dataset or whose column list could not
 * be fetched. It is attached to the node.
 */
package t3.utils.query.validation.errors;

import t3.utils.query.ColumnNode;
import t3.utils.query.validation.Severity;
import t3.utils.query.validation.ValidationError;

public class MissingSourceColumnError extends ValidationError {
    public MissingSourceColumnError(ColumnNode column) {
        // The message shows the raw column and dataset names from the node's reference.
        super(column, Severity.ERROR, String.format("Unable to resolve source column '%s' in dataset '%s'",
                column.getReference().getColumnName(), column.getReference().getDatasetName()));
    }
}
