/*
 * Reports JSON validation outcomes to a CopyListener under the label Validate JSON: a document
 * count on success, or an error on cancellation or failure. Each handler returns early once the
 * reporter says the stage is no longer active.
 */
package t3.utils.importer;

import app.utils.docsview.DocQuery;
import app.utils.docsview.CopyListener;

class ValidateJsonCallback implements JsonParseException {
  final CopyListener reporter;
  final DocQuery stage;
  final ImportController model;

  ValidateJsonCallback(ImportController model, CopyListener reporter, DocQuery stage) {
    this.model = model;
    this.reporter = reporter;
    this.stage = stage;
  }

  @Override
  public void onValidated(ValidationStats stats) {
    if(!reporter.isActive(stage)) return;
    reporter.onResult("Validate JSON", stats.getDocumentCount() + " documents validated");
  }

  @Override
  public void onCancelled() {
    if(!reporter.isActive(stage)) return;
    reporter.onError("Validate JSON", new Exception("Validation cancelled"));
  }

  @Override
  public void onError(Throwable error) {
    if(!reporter.isActive(stage)) return;
    reporter.onError("Validate JSON", error);
  }
}
