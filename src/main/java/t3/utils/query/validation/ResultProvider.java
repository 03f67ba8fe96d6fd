/*
 * Functional hook that produces a validation result for a query model; EMPTY always returns a
 * result with no errors.
 */
package t3.utils.query.validation;

import java.util.ArrayList;

import t3.utils.query.QueryModel;

@FunctionalInterface
public interface ResultProvider {
    ResultProvider EMPTY = (symbol) -> {
        return new ValidationResult(new ArrayList());
    };

    ValidationResult get(QueryModel schema);
}
