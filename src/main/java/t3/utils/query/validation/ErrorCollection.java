/*
 * Read-only view over validation errors, queried by error type, by source object or by emptiness.
 */
package t3.utils.query.validation;

import java.util.List;

public interface ErrorCollection {
    List getErrors();

    List getErrorsOfType(Class type);

    List getErrorsFor(Object source);

    boolean isEmpty();

    boolean hasErrors();

    boolean doesNotContainSource(Object source);

    boolean containsSource(Object source);
}
