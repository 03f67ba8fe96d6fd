/*
 * Mutable document count exposed through ValidationStats, starting at zero.
 */
package t3.utils.importer;

class ValidationCounter implements ValidationStats {
  int count = 0;

  @Override
  public int getDocumentCount() {
    return count;
  }
}
