/*
 * Maps the combo's displayed text back to an ExportOptionType by matching each type's long
 * description, and stores it on the owning page.
 */
package t3.utils.export.bsonimport;

import java.util.Arrays;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.ExportOptionType;

class ComboSelectionAdapter extends SelectionAdapter {

   final BsonImportOptionsPage owner;

   ComboSelectionAdapter( BsonImportOptionsPage owner ) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected( SelectionEvent e ) {
      final String s = this.owner.combo.getText();
      final ExportOptionType t = Arrays.stream( ExportOptionType.values() )
         .filter( (ot) -> ot.toLongDescription().equals( s ) )
         .findFirst()
         .orElse( null );

      // Text matching no type keeps the previous selection, yet the page is still marked modified.
      if ( t != null ) {
         this.owner.selectedType = t;
      }
      this.owner.markModified();
   }

}
