/*
 * Immutable result of LicenseRefresher.getStatus: the licensed verdict, the time left on the
 * current token, and the count of consecutive failed refresh attempts.
 */
package t3.common.license.cache;

import java.time.Duration;

public class LicenseStatus {

  private final boolean licensed;
  private final Duration timeRemaining;
  private final int failureCount;

  public LicenseStatus(boolean licensed, Duration timeRemaining, int failureCount) {
    this.licensed = licensed;
    this.timeRemaining = timeRemaining;
    this.failureCount = failureCount;
  }

  public boolean isLicensed() {
    return licensed;
  }

  public int getFailureCount() {
    return failureCount;
  }

  public Duration getTimeRemaining() {
    return timeRemaining;
  }
}
