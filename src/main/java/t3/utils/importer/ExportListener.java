package t3.utils.importer;

import t3.utils.io.importer.pipeline.ImportEvent;
import t3.utils.io.importer.pipeline.ImportObserver;

/**
 * Passes events on to the next observer but takes no action of its own on completion.
 */
class ExportListener extends ObserverBase {
  final ImportController model;

  ExportListener(ImportController model, ImportObserver next) {
    super(next);
    this.model = model;
  }

  @Override
  public void onCompleted(ImportEvent origin) {
    // completion needs no handling here
  }
}
