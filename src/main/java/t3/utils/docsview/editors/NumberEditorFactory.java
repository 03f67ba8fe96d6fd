/*
 * Cell editor for numeric fields, built on ConvertingCellEditor, whose createEditor supplies a new
 * NumberConverter on each call.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editors.converters.NumberConverter;
import t3.utils.docsview.editors.converters.ValueConverter;

public class NumberEditorFactory
  extends ConvertingCellEditor {

  public
  NumberEditorFactory(final Composite parent) {
    super(parent);
  }


  @Override
  protected ValueConverter
  createEditor() {
    return new NumberConverter();
  }

}
