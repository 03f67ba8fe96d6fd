/*
 * Reloads the owning view's documents whenever the widget it is attached to is selected.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportDocumentsListener extends SelectionAdapter {
   final LiveCollectionView owner;

   ExportDocumentsListener(LiveCollectionView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.refresh();
   }
}
