/*
 * Applies the outcome of a base task to a target DocsPanel and then refreshes that panel.
 */
package app.utils.docsview;

import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;
import t3.views.documents.editing.EditableDocsPanel;

class UpdateDocumentTask extends BaseTask {
   final MongoDocsController outer;
   final DocsPanel target;
   final String key;
   final DocumentNode document;
   final String documentId;

   UpdateDocumentTask(MongoDocsController outer, DocsPanel docsPanel, String key, DocumentNode document, String documentId) {
      this.outer = outer;
      this.target = docsPanel;
      this.key = key;
      this.document = document;
      this.documentId = documentId;
   }

   @Override
   public void run() {
      DocsPanel currentPanel = target;
      // A disposed panel is left alone, and even refreshView is skipped.
      if(currentPanel.isDisposed()) {
         return;
      } else if(this.succeeded()) {
         currentPanel.setValue(this.key, this.getResult());
         this.document.setName(this.documentId);
         currentPanel.updateDocument(this.document);
      } else if(currentPanel instanceof EditableDocsPanel) {
         ((EditableDocsPanel)currentPanel).revertDocument(this.document);
      }

      currentPanel.refreshView();
   }
}
