/*
 * Observer link that relies on ObserverBase to pass events to the next observer, except
 * completion, which its empty override absorbs.
 */
package t3.utils.importer;

import t3.utils.export.job.ImportEvent;
import t3.utils.export.job.ImportObserver;

class ExportListener extends ObserverBase {
  final ImportController model;

  ExportListener(ImportController model, ImportObserver next) {
    super(next);
    this.model = model;
  }

  @Override
  public void complete(ImportEvent origin) {
    // completion needs no handling here
  }
}
