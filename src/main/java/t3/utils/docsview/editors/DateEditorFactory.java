/*
 * Cell editor for date fields, built on ConvertingCellEditor, whose createEditor supplies a new
 * DateConverter on each call.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editors.converters.DateConverter;
import t3.utils.docsview.editors.converters.ValueConverter;

public class DateEditorFactory extends ConvertingCellEditor {

  public
  DateEditorFactory(final Composite parent) {
    super(parent);
  }


  @Override
  protected ValueConverter
  createEditor() {
    return new DateConverter();
  }
}
