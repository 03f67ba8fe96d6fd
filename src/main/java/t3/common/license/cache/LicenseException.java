/*
 * Unchecked exception for license failures, carrying either a message or a cause.
 */
package t3.common.license.cache;

public class LicenseException extends RuntimeException {

  public LicenseException(String message) {
    super(message);
  }

  public LicenseException(Throwable cause) {
    super(cause);
  }
}
