/*
 * Calls apply on the owning CachedView whenever its widget is selected; the selection event itself
 * is never inspected.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplySelectionListener extends SelectionAdapter {
   final CachedView owner;

   ApplySelectionListener(CachedView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.apply();
   }
}
