/*
 * Extends the error set with checks on whether one query element carries a given kind of error.
 * Each check first narrows to the errors whose source equals the element, then tests each error's
 * type or dataset name.
 */
package t3.utils.query.validation;

import java.util.List;

import t3.utils.query.ConnectionManagerDialog;
import t3.utils.query.ParseFrame;
import t3.utils.query.DatasetJoin;
import t3.utils.query.validation.errors.JoinError;
import t3.utils.query.validation.errors.NamedError;
import t3.utils.query.validation.errors.UnreadableDatasetError;

public class ValidationResult extends ErrorSet {
    public ValidationResult(List errors) {
        super(errors);
    }

    /**
     * True only if a named error on this source refers to exactly this dataset name; for example,
     * a MissingDatasetError for 'orders' on a join matches hasErrorWithName(join, "orders") but
     * not "Orders".
     */
    public boolean hasErrorWithName(Object source, String name) {
        return this.getErrorsFor(source).stream().filter((e) -> {
            return e instanceof NamedError;
        }).anyMatch((e) -> {
            return ((NamedError)e).getDatasetName().equals(name);
        });
    }

    public boolean hasNamedError(Object source) {
        return this.getErrorsFor(source).stream().anyMatch((e) -> {
            return e instanceof NamedError;
        });
    }

    /**
     * Only UnreadableDatasetError counts here; a PlaceholderReadError on the same dataset is not a
     * read error for this check.
     */
    public boolean hasReadError(ParseFrame dataset) {
        return this.getErrorsFor(dataset).stream().anyMatch((e) ->
                e instanceof UnreadableDatasetError);
    }

    /**
     * Both join checks test only the JoinError interface, so either join error kind matches; the
     * element passed decides which errors are looked at.
     */
    public boolean hasDatasetJoinError(DatasetJoin joinable) {
        return this.getErrorsFor(joinable).stream().anyMatch(e -> e instanceof JoinError);
    }

    public boolean hasColumnJoinError(ConnectionManagerDialog joinable) {
        return this.getErrorsFor(joinable).stream().anyMatch(e -> e instanceof JoinError);
    }

}
