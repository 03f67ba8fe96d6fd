/*
 * Maps a FieldType to the widget that edits or filters it: an inline cell editor, a search field
 * or a modal editor dialog, plus two plain string filters. Each switch creates fresh instances on
 * every call and gives a new IdUtil to each constructor that takes one. Each switch returns null
 * for any type it does not list. The three switches support different sets of types, so callers
 * must check for null; for example ARRAY and OBJECT have a search field and a dialog but no cell
 * editor.
 */
package t3.utils.docsview.editors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import app.capture.CaptureFlags;
import t3.utils.analytics.CaptureActivityIndicator;
import t3.utils.docsview.bson.editors.ArrayEditorDialog;
import t3.utils.docsview.bson.editors.BinaryCellEditor;
import t3.utils.docsview.bson.editors.BinaryEditorDialog;
import t3.utils.docsview.bson.editors.CodeCellEditor;
import t3.utils.docsview.bson.editors.CodeEditorDialog;
import t3.utils.docsview.bson.editors.CodeWithScopeCellEditor;
import t3.utils.docsview.bson.editors.CodeWithScopeEditorDialog;
import t3.utils.docsview.bson.editors.DbRefCellEditor;
import t3.utils.docsview.bson.editors.DbRefEditorDialog;
import t3.utils.docsview.bson.editors.ObjectEditorDialog;
import t3.utils.docsview.bson.editors.ObjectIdCellEditor;
import t3.utils.docsview.bson.editors.SymbolCellEditor;
import t3.utils.docsview.bson.editors.TimestampCellEditor;
import t3.utils.docsview.bson.editors.converters.ObjectIdConverter;
import t3.utils.docsview.bson.editors.converters.SymbolConverter;
import t3.utils.docsview.bson.editors.converters.TimestampConverter;
import t3.utils.docsview.editors.converters.BooleanConverter;
import t3.utils.docsview.editors.converters.DateConverter;
import t3.utils.docsview.editors.converters.NumberConverter;
import t3.utils.docsview.editors.converters.RegexFilterConverter;
import t3.utils.docsview.editors.converters.StringConverter;
import t3.utils.docsview.editors.search.DialogSearchField;
import t3.utils.docsview.editors.search.SearchField;
import t3.utils.docsview.editors.search.StringSearchField;
import t3.utils.docsview.editors.search.TextSearchField;
import t3.utils.document.FieldType;
import t3.utils.retrieval.IdUtil;

public class EditorFactory {

  public static CellEditor
  createCellEditor(
    final FieldType fieldType,
    final Composite parent
    ) {
    // The start is logged before the switch, so a request for an unsupported type still counts as
    // a started inline edit even though null is returned.
    CaptureActivityIndicator.INSTANCE.logInlineEditStarted();

    // A null fieldType makes this switch throw NullPointerException, as it does in the other two
    // type switches.
    switch (fieldType) {
      case BOOLEAN:
        return new BooleanEditorFactory(parent);
      case CODE:
        // Code, code-with-scope, DBREF and binary cell editors each get their own new IdUtil; the
        // other cell editors take only the parent.
        return new CodeCellEditor(parent, new IdUtil());
      case CODE_WITH_SCOPE:
        return new CodeWithScopeCellEditor(parent, new IdUtil());
      case DATE:
        return new DateEditorFactory(parent);
      case DBREF:
        return new DbRefCellEditor(parent, new IdUtil());
      // All four numeric kinds get the same editor type, so the editor itself does not tell them
      // apart.
      case NUMBER:
      case NUMBER_INT:
      case NUMBER_DECIMAL:
      case NUMBER_LONG:
        return new NumberEditorFactory(parent);
      case STRING:
        return new StringCellEditor(parent);
      case REGEX:
        return new RegexEditorFactory(parent);
      case OBJECT_ID:
        return new ObjectIdCellEditor(parent);
      case TIMESTAMP:
        return new TimestampCellEditor(parent);
      case BINARY:
        return new BinaryCellEditor(parent, new IdUtil());
      case SYMBOL:
        return new SymbolCellEditor(parent);
      // ARRAY, OBJECT and any other unlisted type get no inline editor; createDialog covers ARRAY
      // and OBJECT.
      default:
        return null;
    }
  }


  public static SearchField
  createSearchEditor(
    final FieldType fieldType,
    final Composite parent
    ) {
    // Types whose value fits in one line of text get a TextSearchField with the matching
    // converter. Structured types (code, code with scope, DBREF, binary, regex, array, object) get
    // a DialogSearchField that is told the field type.
    switch (fieldType) {
      case BOOLEAN:
        return new TextSearchField(parent,
                                            new BooleanConverter(),
                                            new IdUtil()
        );
      case CODE:
        return new DialogSearchField(
          parent,
          FieldType.CODE,
          new IdUtil()
        );
      case CODE_WITH_SCOPE:
        return new DialogSearchField(
          parent,
          FieldType.CODE_WITH_SCOPE,
          new IdUtil()
        );
      case DATE:
        return new TextSearchField(parent,
                                            new DateConverter(),
                                            new IdUtil()
        );
      case DBREF:
        return new DialogSearchField(parent,
                                              FieldType.DBREF,
                                              new IdUtil()
        );
      case NUMBER:
      case NUMBER_INT:
      case NUMBER_DECIMAL:
      case NUMBER_LONG:
        return new TextSearchField(parent,
                                            new NumberConverter(),
                                            new IdUtil()
        );
      // STRING alone uses StringSearchField, which also receives the field type explicitly.
      case STRING:
        return new StringSearchField(parent,
                                            new StringConverter(),
                                            FieldType.STRING,
                                            new IdUtil()
        );
      case OBJECT_ID:
        return new TextSearchField(
          parent,
          new ObjectIdConverter(),
          new IdUtil()
        );
      case BINARY:
        return new DialogSearchField(
          parent,
          FieldType.BINARY,
          new IdUtil()
        );
      // REGEX is edited inline through a cell editor but searched through a dialog field.
      case REGEX:
        return new DialogSearchField(parent,
                                              FieldType.REGEX,
                                              new IdUtil()
        );
      case SYMBOL:
        return new TextSearchField(
          parent,
          new SymbolConverter(),
          new IdUtil()
        );
      case TIMESTAMP:
        return new TextSearchField(parent,
                                            new TimestampConverter(),
                                            new IdUtil()
        );
      case ARRAY:
        return new DialogSearchField(parent,
                                              FieldType.ARRAY,
                                              new IdUtil()
        );
      case OBJECT:
        return new DialogSearchField(parent,
                                              FieldType.OBJECT,
                                              new IdUtil()
        );
      // Types not listed, such as FieldType.NULL, get no search field.
      default:
        return null;
    }
  }


  /**
   * editorStatus is passed unchanged to every dialog built here.
   */
  public static AbstractEditorDialog
  createDialog(
    final FieldType fieldType,
    final Shell parent,
    final CaptureFlags editorStatus
    ) {

    // Only STRING and the structured types have a dialog: STRING opens a HashtagResolver and REGEX
    // opens a RegexFieldDialog.
    switch (fieldType) {
      case STRING:
        return new HashtagResolver(
          parent,
          editorStatus
        );
      case CODE:
        return new CodeEditorDialog(
          parent,
          new IdUtil(),
          editorStatus
        );
      case CODE_WITH_SCOPE:
        return new CodeWithScopeEditorDialog(
          parent,
          new IdUtil(),
          editorStatus
        );
      case REGEX:
        return new RegexFieldDialog(
          parent,
          new IdUtil(),
          editorStatus
        );
      case DBREF:
        return new DbRefEditorDialog(
          parent,
          new IdUtil(),
          editorStatus
        );
      case BINARY:
        return new BinaryEditorDialog(
          parent,
          new IdUtil(),
          editorStatus
        );
      case ARRAY:
        return new ArrayEditorDialog(
          parent,
          new IdUtil(),
          editorStatus
        );
      case OBJECT:
        return new ObjectEditorDialog(
          parent,
          new IdUtil(),
          editorStatus
        );
      // Scalar types such as BOOLEAN, DATE, the numeric kinds, OBJECT_ID, TIMESTAMP and SYMBOL
      // have no dialog and yield null.
      default:
        return null;
    }
  }


  /**
   * Builds a TextSearchField over a StringConverter. createRegexFilter below builds the same kind
   * of field with a RegexFilterConverter instead, and that is the only difference between them.
   */
  public static SearchField
  createTextFilter(final Composite parent) {
    return new TextSearchField(
      parent,
      new StringConverter(),
      new IdUtil()
    );
  }


  public static SearchField
  createRegexFilter(final Composite parent) {
    return new TextSearchField(
      parent,
      new RegexFilterConverter(),
      new IdUtil()
    );
  }
}
