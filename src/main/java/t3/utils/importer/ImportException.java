/*
 * Unchecked import failure. The Throwable-only constructor reads the cause's message, so that
 * cause must not be null.
 */
package t3.utils.importer;

public class ImportException extends RuntimeException {

  public ImportException(String message) {
    this(message, null);
  }

  public ImportException(Throwable error) {
    super(error.getMessage(), error);
  }

  public ImportException(String message, Throwable cause) {
    super(message, cause);
  }
}
