/*
 * Adapts a table column to in-place editing of document rows. For each row it looks up the
 * column's node and settles on a field type: the node's own type, or the column's default type
 * when the node is missing or NULL. It checks that type against FieldRules, then reads values,
 * offers a cached cell editor, or writes through the TableEditController. getCellEditor creates a
 * fresh edit context and keeps it in editorContext, and setFieldValue passes that same context to
 * every update or insert. A write therefore belongs to the edit whose editor was last handed out
 * by this instance.
 */
package t3.utils.docsview.editors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

import app.capture.CaptureFlags;
import t3.utils.AppContext;
import app.utils.AppFeature;
import t3.utils.FieldRules;
import t3.utils.docsview.editors.converters.NumberConverter;
import t3.utils.docsview.tableview.ColumnRef;
import t3.utils.docsview.tableview.DocumentRow;
import t3.utils.docsview.tableview.TableEditController;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.editing.EditingHandler;

public class FieldEditingSupport
  implements EditingHandler {

  protected final ColumnRef column;
  protected final FieldRules fieldRules;
  protected final String fieldName;
  private final FieldType defaultType;
  private final TableEditController editorFactory;
  /**
   * Keyed by parent composite, whose entry goes when the composite is disposed (the editors hold
   * it, so the weak key alone never clears); shared by every instance of this class.
   */
  private static final WeakHashMap editorCache = new WeakHashMap();
  /**
   * Starts null and is replaced on each getCellEditor call that passes all checks; setFieldValue
   * reads it.
   */
  private CaptureFlags editorContext;


  public
  FieldEditingSupport(
    final TableEditController editorFactory,
    final FieldRules selectionUtilities,
    final ColumnRef column
    ) {
    this.editorFactory = editorFactory;
    this.column = column;
    this.fieldRules = selectionUtilities;
    this.fieldName = column.getName();
    this.defaultType = column.getFieldType();
  }


  private DocumentNode
  findDocumentValue(final DocumentRow row) {
    final Object result = null;
    // An absent node comes back as null; getCellEditor and getFieldValue then fall back to the
    // column's default type.
    return (DocumentNode) column.findNode(row).orElse(null);
  }


  public CellEditor
  getCellEditor(final DocumentRow row, final Composite parent) {
    if (row == null) {
      return null;
    }
    if (!AppContext.hasFeature(AppFeature.IN_PLACE_EDITING)) {
      return null;
    }

    DocumentNode n = findDocumentValue(row);
    final FieldType fieldType;
    final String fieldName;
    // A missing or NULL-typed cell is edited as the column's default type under the column name;
    // with no default type there is nothing to edit.
    if (n == null || n.getType() == FieldType.NULL) {
      fieldType = defaultType;
      fieldName = this.fieldName;
      if (fieldType == null) {
        return null;
      }
    } else {
      fieldType = n.getType();
      fieldName = n.getPath();
    }

    if (!fieldRules.canEdit(fieldName, fieldType)) {
      return null;
    }

    // The context is created only after every check passes, so a refused cell leaves the previous
    // context in place.
    editorContext = editorFactory.createEditContext();
    return getOrCreateEditor(parent, fieldType, editorContext);
  }


  // Editors are cached per parent composite and field type.
  private static CellEditor
  getOrCreateEditor(final Composite parent, final FieldType fieldType, final CaptureFlags editorContext) {
    // The dispose listener is added only when a composite first enters the cache, so each
    // composite registers it once.
    final Map byType = (Map) editorCache.computeIfAbsent(parent, p -> {
      parent.addDisposeListener(e -> editorCache.remove(parent));
      return new HashMap();
    });
    // HashMap.computeIfAbsent stores nothing when the factory returns null. An unsupported type is
    // therefore retried, and logged again, on each request. A supported type's editor is built
    // once and then reused.
    final CellEditor editor = (CellEditor) byType.computeIfAbsent(
      fieldType,
      (Function<FieldType, CellEditor>) type -> EditorFactory.createCellEditor(type, parent)
      );

    // A reused editor is given the current edit context every time, since the cached instance
    // outlives any single edit.
    if (editor instanceof ContextAwareEditor) {
      ((ContextAwareEditor) editor).setContext(editorContext);
    }

    return editor;
  }


  public boolean
  isEditable(final DocumentRow row) {
    if (!AppContext.hasFeature(AppFeature.IN_PLACE_EDITING)) {
      return false;
    }
    // Editability here comes from the column's edit policy, not from FieldRules, which
    // getCellEditor and setFieldValue consult.
    return column.getEditPolicy().canEdit(column, row);
  }


  public Object
  getFieldValue(final DocumentRow row) {
    if (row == null) {
      return "";
    }

    final DocumentNode documentValue = findDocumentValue(row);
    if (documentValue == null || documentValue.getType() == FieldType.NULL) {
      if (defaultType == null) {
        return "";
      }
      return fieldRules.getDefaultValue(defaultType);
    }

    final Object v = documentValue.getValue();
    // A present node whose value is null also shows the default for its own type.
    if (null == v) {
      return fieldRules.getDefaultValue(documentValue.getType());
    }
    return v;
  }


  public void
  setFieldValue(
    final DocumentRow row,
    final Object value
    ) {
    if (row == null) {
      return;
    }
    final DocumentNode documentNode = findDocumentValue(row);
    // && binds tighter than ||, so this branch runs when a non-NULL node exists or when the column
    // name is empty. With an empty name and no node, nothing is written.
    if (documentNode != null && documentNode.getType() != FieldType.NULL
        || fieldName.isEmpty()) {
      if (documentNode != null) {
        final FieldType fieldType = documentNode.getType();
        if (!fieldRules.canEdit(documentNode.getPath(), fieldType)) {
          return;
        }

        // The stored type is chosen by NumberConverter.detectType from the new value and the
        // node's current type.
        final FieldType valueType =
          NumberConverter.detectType(value, fieldType);
        editorFactory.updateValue(documentNode, valueType, value, editorContext);
      }
    } else {
      if (defaultType == null) {
        return;
      }
      if (!fieldRules.canEdit(fieldName, defaultType)) {
        return;
      }
      // A missing field is created by insertion; a NULL-typed one is overwritten in place with the
      // default type.
      if (documentNode == null) {
        final List fieldsNames = new ArrayList();
        // Each path segment becomes a DocumentNode. The last one is removed to serve as the new
        // field's name, and the rest form the parent chain starting at index 0 under the row's
        // root. For example, path a.b.c gives parents [a, b] and name c.
        column.getFieldPath().getSegments()
          .forEach(fn -> fieldsNames.add(
            new DocumentNode(fn.getName(), (FieldType) fn.findType().orElse(null))));

        if (fieldsNames.isEmpty()) {
          return;
        }
        final DocumentNode fieldName =
          (DocumentNode) fieldsNames.remove(fieldsNames.size() - 1);
        editorFactory.insertValue(row.getRootNode(),
                                  fieldsNames,
                                  0,
                                  fieldName.getName(),
                                  defaultType,
                                  value, editorContext
        );
      } else {
        editorFactory.updateValue(documentNode, defaultType, value, editorContext);
      }
    }
  }


  /**
   * The Object overloads cast to DocumentRow, so any other element type throws ClassCastException.
   */
  @Override
  public void
  setValue(final Object element, final Object value) {
    setFieldValue((DocumentRow) element, value);
  }


  @Override
  public Object
  getValue(final Object element) {
    return getFieldValue((DocumentRow) element);
  }


  @Override
  public boolean
  canEdit(final Object element) {
    return isEditable((DocumentRow) element);
  }


  @Override
  public CellEditor
  getCellEditor(final Object element, final Composite parent) {
    return getCellEditor((DocumentRow) element, parent);
  }
}
