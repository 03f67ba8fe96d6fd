/*
 * When the widget it listens to is selected, opens the owning live collection view's update
 * dialog; the event's details are ignored.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UpdateDialogListener extends SelectionAdapter {
   final LiveCollectionView owner;

   UpdateDialogListener(LiveCollectionView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.showUpdateDialog();
   }
}
