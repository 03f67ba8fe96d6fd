/*
 * Cell editor for regex fields: it passes the REGEX field type to its superclass and supplies a
 * new RegexConverter from createEditor.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editors.converters.RegexConverter;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.document.FieldType;

public class RegexEditorFactory extends JsonParseException {

  public
  RegexEditorFactory(final Composite parent) {
    super(parent, FieldType.REGEX);
  }


  @Override
  protected ValueConverter
  createEditor() {
    return new RegexConverter();
  }
}
