/*
 * Calls viewDocument on the owning LiveCollectionView each time the widget it listens to is
 * selected.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewDocumentListener extends SelectionAdapter {
   final LiveCollectionView owner;

   ViewDocumentListener(LiveCollectionView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.viewDocument();
   }
}
