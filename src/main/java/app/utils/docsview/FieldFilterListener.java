/*
 * Asks the owning ValueSetter to copy its current selection in the FIELD copy format on every
 * selection event.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FieldFilterListener extends SelectionAdapter {
   final ValueSetter owner;

   FieldFilterListener(ValueSetter setter) {
      this.owner = setter;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.copySelection(CopyFormat.FIELD);
   }
}
