/*
 * Cell editor for boolean fields built on ConvertingCellEditor; createEditor makes its
 * BooleanConverter and also keeps it in the booleanEditor field.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editors.converters.BooleanConverter;
import t3.utils.docsview.editors.converters.ValueConverter;

public class BooleanEditorFactory extends ConvertingCellEditor {

  BooleanConverter booleanEditor;


  public
  BooleanEditorFactory(final Composite parent) {
    super(parent);
  }


  @Override
  protected ValueConverter
  createEditor() {
    booleanEditor = new BooleanConverter();
    return booleanEditor;
  }
}
