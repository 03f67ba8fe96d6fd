/*
 * Common type for join errors, exposing the name of the joined dataset.
 */
package t3.utils.query.validation.errors;

public interface JoinError {
    String getTargetName();
}
