/*
 * Passes the target's insert and failure counts into the run's ImportEvent.
 */
package t3.utils.export.job;

import t3.utils.transfer.documents.target.ProgressListener;

class JobProgressListener implements ProgressListener {

  final ImportEvent stats;
  final ImportPipeline job;

  JobProgressListener(ImportPipeline job, ImportEvent stats) {
    this.job = job;
    this.stats = stats;
  }

  @Override
  public void inserted(int quantity) {
    stats.addInserted(quantity);
  }

  @Override
  public void failed(int quantity) {
    stats.addFailed(quantity);
  }
}
