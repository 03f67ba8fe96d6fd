/*
 * Forwards every selection on its widget to the owning CachedView's adjustView, without looking at
 * the event.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AdjustViewListener extends SelectionAdapter {
   final CachedView owner;

   AdjustViewListener(CachedView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.adjustView();
   }
}
