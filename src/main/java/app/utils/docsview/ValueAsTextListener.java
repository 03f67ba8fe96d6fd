/*
 * Asks the owning CachedView to copy its current selection in the VALUE_AS_TEXT copy format on
 * each selection event.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValueAsTextListener extends SelectionAdapter {
   final CachedView owner;

   ValueAsTextListener(CachedView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.copySelection(CopyFormat.VALUE_AS_TEXT);
   }
}
