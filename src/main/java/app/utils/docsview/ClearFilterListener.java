/*
 * On widget selection, switches off the search bar of the owning CachedView's documents view by
 * passing false to setActive.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearFilterListener extends SelectionAdapter {
   final CachedView owner;

   ClearFilterListener(CachedView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.documentsView.getSearchBar().setActive(false);
   }
}
