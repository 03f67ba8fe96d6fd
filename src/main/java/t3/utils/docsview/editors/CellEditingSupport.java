/*
 * Editing support that allows no editing, so a viewer column using it stays read-only: canEdit is
 * always false, no cell editor is offered, getValue yields null and setValue discards the value.
 */
package t3.utils.docsview.editors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

public class CellEditingSupport
  extends EditingSupport {

  public
  CellEditingSupport(final ColumnViewer viewer) {
    super(viewer);
  }


  @Override
  protected CellEditor
  getCellEditor(final Object element) {
    return null;
  }


  @Override
  protected boolean
  canEdit(final Object element) {
    return false;
  }


  @Override
  protected Object
  getValue(final Object element) {
    return null;
  }


  @Override
  protected void
  setValue(final Object element, final Object value) {
  }

}
