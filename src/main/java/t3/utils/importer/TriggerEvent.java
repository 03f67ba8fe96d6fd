/*
 * Outcomes a TriggeredObserver can react to, where ALL matches every outcome.
 */
package t3.utils.importer;

public enum TriggerEvent {
  ON_COMPLETED, ON_ABORTED, ON_FAILED, ALL
}
