/*
 * Abstract base for column label providers; its static helper fetches a field type's icon from the
 * shared FieldTypeIcons instance.
 */
package app.utils.docsview;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.document.FieldType;

public abstract class FieldLabelProvider extends ColumnLabelProvider {
   public static Image imageFor(FieldType type) {
      return FieldTypeIcons.getInstance().getImage(type);
   }
}
