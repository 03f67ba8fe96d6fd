/*
 * Read-only view of validation results giving the number of documents counted.
 */
package t3.utils.importer;

public interface ValidationStats {
  int getDocumentCount();
}
