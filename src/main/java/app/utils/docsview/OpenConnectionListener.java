/*
 * Forwards a selection event from a button or menu item to the owning view, which opens a
 * connection.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenConnectionListener extends SelectionAdapter {
   final LiveCollectionView owner;

   OpenConnectionListener(LiveCollectionView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.openConnection();
   }
}
