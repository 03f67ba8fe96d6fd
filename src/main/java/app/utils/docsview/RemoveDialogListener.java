/*
 * When the widget it listens to is selected, opens the owning live collection view's remove
 * dialog; the event's details are ignored.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveDialogListener extends SelectionAdapter {
   final LiveCollectionView owner;

   RemoveDialogListener(LiveCollectionView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.showRemoveDialog();
   }
}
