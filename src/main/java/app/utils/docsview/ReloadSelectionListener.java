/*
 * Calls reload on the owning CachedView for every selection event, without inspecting the event.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener extends SelectionAdapter {
   final CachedView owner;

   ReloadSelectionListener(CachedView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.reload();
   }
}
