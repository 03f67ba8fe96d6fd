/*
 * Error for a placeholder dataset, which has no data to read. It is attached to the placeholder
 * and carries its name for name-based lookups.
 */
package t3.utils.query.validation.errors;

import t3.utils.query.PlaceholderDataset;
import t3.utils.query.validation.Severity;
import t3.utils.query.validation.ValidationError;

public class PlaceholderReadError extends ValidationError implements NamedError {
    private final String datasetName;

    public PlaceholderReadError(PlaceholderDataset dataset) {
        super(dataset, Severity.ERROR, String.format("Unable to read data from a dataset placeholder '%s'", dataset.getName()));
        this.datasetName = dataset.getName();
    }

    public String getDatasetName() {
        return this.datasetName;
    }
}
