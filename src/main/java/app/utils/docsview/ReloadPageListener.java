/*
 * On selection, commits the owning LiveCollectionView's pending edits and then calls reloadPage,
 * in that order.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadPageListener extends SelectionAdapter {
   final LiveCollectionView owner;

   ReloadPageListener(LiveCollectionView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.commitEdits();
      this.owner.reloadPage();
   }
}
