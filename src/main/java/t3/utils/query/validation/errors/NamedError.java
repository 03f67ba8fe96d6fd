/*
 * Implemented by errors about one dataset, exposing that dataset's name.
 */
package t3.utils.query.validation.errors;

public interface NamedError {
    String getDatasetName();
}
