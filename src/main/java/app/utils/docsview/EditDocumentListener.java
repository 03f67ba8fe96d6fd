/*
 * Forwards a selection event from a button or menu item to the owning view, which opens the
 * document editor.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditDocumentListener extends SelectionAdapter {
   final LiveCollectionView owner;

   EditDocumentListener(LiveCollectionView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.editDocument();
   }
}
