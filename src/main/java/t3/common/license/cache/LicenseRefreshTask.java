/*
 * Timer task that hands each tick to a new non-daemon thread running the refresher's due check, so
 * a slow refresh doesn't block the timer thread.
 */
package t3.common.license.cache;

import java.util.TimerTask;

class LicenseRefreshTask extends TimerTask {

  final LicenseRefresher refresher;

  LicenseRefreshTask(LicenseRefresher refresher) {
    this.refresher = refresher;
  }

  @Override
  public void run() {
    Thread thread = new Thread(() -> {
      refresher.refreshIfDue();
    }, "License refresh (triggered by timer)");
    thread.setDaemon(false);
    thread.start();
  }
}
