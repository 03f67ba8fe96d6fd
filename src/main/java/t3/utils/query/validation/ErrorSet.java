/*
 * Keeps only the ERROR-severity entries of a list of validation errors and answers queries over
 * them; warnings passed in are dropped when the set is built.
 */
package t3.utils.query.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ErrorSet implements ErrorCollection {
    /**
     * Filtered once in the constructor and not changed afterwards; every query streams over this
     * list.
     */
    private final List errors;

    ErrorSet(List errors) {
        // only entries of severity ERROR are kept
        this.errors = (List) errors.stream().filter((e) -> {
            return ((ValidationError)e).getLevel() == Severity.ERROR;
        }).collect(Collectors.toList());
    }

    public List getErrors() {
        // Returns a fresh copy, so callers can change the returned list without touching this set.
        return new ArrayList(this.errors);
    }

    public List getErrorsOfType(Class type) {
        // Keeps entries that are instances of the given class or any subtype, so passing an
        // interface such as JoinError matches every error implementing it.
        return (List)this.errors.stream().filter(type::isInstance).collect(Collectors.toList());
    }

    public List getErrorsFor(Object source) {
        return (List)this.errors.stream().filter((e) -> {
            // Matches by equals on the stored source rather than by identity, so an equal but
            // distinct object also finds the error.
            return ((ValidationError)e).getSource().equals(source);
        }).collect(Collectors.toList());
    }

    public boolean isEmpty() {
        return this.errors.isEmpty();
    }

    public boolean hasErrors() {
        return !this.isEmpty();
    }

    public boolean doesNotContainSource(Object source) {
        return this.errors.stream().map((e) -> {
            return ((ValidationError)e).getSource();
        }).noneMatch((s) -> {
            return s.equals(source);
        });
    }

    public boolean containsSource(Object source) {
        return !this.doesNotContainSource(source);
    }
}
