/*
 * On selection, copies the owning StaticArrayView's current selection using the VALUE_AS_TEXT copy
 * format, regardless of the event's details.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StaticValueAsTextListener extends SelectionAdapter {
   final StaticArrayView owner;

   StaticValueAsTextListener(StaticArrayView view) {
      this.owner = view;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.copySelection(CopyFormat.VALUE_AS_TEXT);
   }
}
