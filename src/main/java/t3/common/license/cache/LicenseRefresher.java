/*
 * Keeps the stored token current. A daemon timer fires LicenseRefreshTask at a fixed interval, and
 * the task calls refreshIfDue. Once the stored token's refresh-after instant has passed, that
 * method fetches and saves a new token, then queues a UI state update. getLicense, getStatus and
 * the name getters reload the token from the store on every call. failureCount counts consecutive
 * failed fetches, resets on success and is held only in memory.
 */
package t3.common.license.cache;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.Timer;

import org.pmw.tinylog.Logger;

import t3.common.license.AppState;
import t3.common.license.activation.LicenseActivationException;
import t3.common.license.activation.LicenseActivator;
import app.eldanex.gui.AppWindow;
import t3.utils.AppContext;
import t3.utils.layout.LayoutUtils;

/**
 * Keeps the stored account license token up to date by refreshing it periodically.
 */
public class LicenseRefresher {

  private final LicenseTokenStore tokenStore;
  private final LicenseActivator activator;
  /**
   * A daemon timer, so it does not keep the JVM alive; each call to startTimer schedules a further
   * repeating task on it.
   */
  private final Timer timer = new Timer("Periodic license refresh timer", true);
  private static LicenseRefresher instance;
  private int failureCount = 0;

  public static synchronized LicenseRefresher getInstance() {
    if (instance == null) {
      instance = new LicenseRefresher(LicenseTokenStore.getInstance(), new LicenseActivator());
    }
    return instance;
  }

  LicenseRefresher(LicenseTokenStore tokenStore, LicenseActivator activator) {
    this.tokenStore = tokenStore;
    this.activator = activator;
  }

  public void startTimer() {
    // check every 5 minutes
    Duration checkInterval = Duration.ofMinutes(5);
    // but if debugging, use 30 seconds instead
    if (AppContext.isDebugMode()) {
      checkInterval = Duration.ofSeconds(30);
    }
    // The first run comes after one interval and then repeats, every 300000 ms normally or every
    // 30000 ms in debug mode.
    timer.schedule(new LicenseRefreshTask(this), checkInterval.toMillis(), checkInterval.toMillis());
  }

  final void refreshIfDue() {
    Logger.debug("Periodic license refresh - checking if refresh is due");
    LicenseToken licenseToken = tokenStore.loadToken();
    // loadToken returns null both when nothing is stored and when the token fails verification, so
    // there is nothing to refresh in either case.
    if (licenseToken == null) {
      return;
    }
    if (licenseToken.getRefreshAfter().isBefore(Instant.now())) {
      Logger.debug("Periodic license refresh - refreshing license");
      getInstance().installNewLicense();

      // apply the refreshed license state to the application window
      LayoutUtils.runLater(() -> {
        AppContext.updateLicenseState();
        AppWindow window = AppWindow.getInstance();
        if (window != null) {
          window.refreshLicenseState();
        }
      });
    }
  }

  /**
   * Falls back to AppState.NO_LICENSE for a missing token, a token without license info, or a
   * construction error.
   */
  public AppState getLicense() {
    LicenseToken licenseToken = tokenStore.loadToken();
    if (licenseToken == null) {
      return AppState.NO_LICENSE;
    } else if (!licenseToken.hasLicenseInfo()) {
      return AppState.NO_LICENSE;
    }
    try {
      return new AccountLicense(licenseToken);
    } catch (Exception e) {
      Logger.error(e);
    }
    return AppState.NO_LICENSE;
  }

  public void clearLicense() {
    // Clears both token properties but leaves the last refresh attempt time in place.
    tokenStore.saveToken(null);
  }

  public void installNewLicense() {
    installLicense(-1);
  }

  public void installLicense(int timeout) {
    // A value of zero or less selects the default of 30 * 1000 ms, which is 30 seconds;
    // installNewLicense passes -1 to get it.
    if (timeout <= 0) {
      timeout = 30 * 1000;
    }
    try {
      LicenseToken token = activator.fetchToken(timeout);
      tokenStore.saveToken(token);
      // Reset only after the fetched token has been handed to the store; saveToken logs its own
      // errors instead of throwing.
      failureCount = 0;
    } catch (Exception e) {
      Logger.warn(e, "Failed to install license");
      failureCount++;
    }
    // Recorded after both success and failure, so getStatus can tell whether a refresh was tried
    // after the refresh-after instant.
    tokenStore.setLastRefreshAttempt(Instant.now());
  }

  public LicenseStatus getStatus() {
    LicenseToken licenseToken = tokenStore.loadToken();
    Instant lastRefreshAttempt = tokenStore.getLastRefreshAttempt();
    // Licensed requires all of the following: a token exists, a refresh was attempted after its
    // refresh-after instant, its warn-user-after instant has passed, and it carries license info.
    boolean licensed = licenseToken != null
        && lastRefreshAttempt != null
        && lastRefreshAttempt.isAfter(licenseToken.getRefreshAfter())
        && Instant.now().isAfter(licenseToken.getWarnUserAfter())
        && licenseToken.hasLicenseInfo();
    Duration timeRemaining;
    if (licenseToken != null) {
      // This becomes negative once the token's expiry has passed, and it is zero when there is no
      // token.
      timeRemaining = Duration.between(Instant.now(), licenseToken.getTokenExpiry());
    } else {
      timeRemaining = Duration.ZERO;
    }
    return new LicenseStatus(licensed, timeRemaining, failureCount);
  }

  public boolean isContactDetailsNeeded() {
    LicenseToken licenseToken = tokenStore.loadToken();
    return licenseToken != null && licenseToken.isContactDetailsNeeded();
  }

  public String getFirstName() {
    LicenseToken licenseToken = tokenStore.loadToken();
    return licenseToken != null ? licenseToken.getFirstName() : "";
  }

  public String getLastName() {
    LicenseToken licenseToken = tokenStore.loadToken();
    return licenseToken != null ? licenseToken.getLastName() : "";
  }

  public void activateLicense(String firstName, String lastName, String activationKeyString) throws LicenseActivationException, IOException {
    // Activation goes through a fresh activator, then the token is fetched through the shared one
    // with the default timeout; if activate throws, no fetch happens.
    LicenseActivator licenseActivator = new LicenseActivator();
    licenseActivator.activate(firstName, lastName, activationKeyString);
    installNewLicense();
  }


}
