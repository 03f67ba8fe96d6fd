/*
 * Accepts every event and ignores it, because fail goes to the empty error and status and progress
 * keep their empty defaults.
 */
package t3.utils.export.job;

class NoOpCallbacks implements ImportObserver {
  @Override public void complete(ImportEvent stats) { }
  @Override public void cancelled(ImportEvent stats) { }
  @Override public void error(ImportEvent stats, Throwable throwable) { }
}
