/*
 * Validates a query model by running a new walker over it and wrapping the collected errors in a
 * result, which keeps only ERROR severity.
 */
package t3.utils.query.validation;

import com.mongodb.lang.Nullable;

import t3.utils.query.QueryModel;
import t3.utils.query.MetadataSource;

public class Validator {

    /**
     * Package-visible so the walker can list column names through it; declared nullable.
     */
    final MetadataSource source;

    public Validator(@Nullable MetadataSource source) {
        this.source = source;
    }

    public ValidationResult validate(QueryModel schema) {

        ValidationWalker walker = new ValidationWalker(this, schema);

        return new ValidationResult(walker.collect());
    }
}
