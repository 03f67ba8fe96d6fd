/*
 * Counters and a status text for one pipeline run, shared with observers in each callback.
 */
package t3.utils.export.job;

public class ImportEvent {

  private String status = "";
  /**
   * The pipeline adds one per document read, while inserted and failed are added from target
   * reports, so their sum can differ from this count.
   */
  private int documentCount = 0;
  private int insertedCount = 0;
  private int failedCount = 0;

  public int getFailedCount() {
    return failedCount;
  }

  public int getDocumentCount() {
    return documentCount;
  }

  public void addDocuments(int quantity) {
    this.documentCount += quantity;
  }

  public int getInsertedCount() {
    return insertedCount;
  }

  public void addFailed(int count) {
    this.failedCount += count;
  }

  public void addInserted(int count) {
    this.insertedCount += count;
  }

  public String getStatus() {
    return status;
  }

  /**
   * ImportPipeline sets the target's result message here just before complete.
   */
  public void setStatus(String status) {
    this.status = status;
  }
}
