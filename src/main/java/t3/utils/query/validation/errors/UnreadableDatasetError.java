/*
 * Error for a table or query dataset whose column names could not be fetched. Both constructors
 * attach the error to the dataset and store its name. The message names the table's full name or
 * the query text.
 */
package t3.utils.query.validation.errors;

import t3.utils.query.QueryListener;
import t3.utils.query.TableDataset;
import t3.utils.query.validation.Severity;
import t3.utils.query.validation.ValidationError;

public class UnreadableDatasetError extends ValidationError implements NamedError {
    private final String datasetName;

    public UnreadableDatasetError(TableDataset dataset) {
        // For a table, the message gives the table's full name first, then the dataset's own name.
        super(dataset, Severity.ERROR, String.format("Unable to read data from table '%s' referenced by dataset '%s'",
                dataset.getTable().getFullName(), dataset.getName()));
        this.datasetName = dataset.getName();
    }

    public UnreadableDatasetError(QueryListener dataset) {
        // For a query, the message embeds the query text as returned by getQuery, then the
        // dataset's name.
        super(dataset, Severity.ERROR, String.format("Unable to read data from query '%s' referenced by dataset '%s'",
               dataset.getQuery(), dataset.getName()));
        this.datasetName = dataset.getName();
    }

    /**
     * Returns the dataset's name, never the table name or the query text.
     */
    public String getDatasetName() {
        return this.datasetName;
    }
}
