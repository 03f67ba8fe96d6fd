/*
 * Key listener that refreshes the dialog's undo and redo buttons on Ctrl+Z; only the Ctrl bit is
 * tested, so other held modifiers still match.
 */
package t3.utils.json;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class UndoKeyListener extends KeyAdapter {

  final JsonEditorDialog dialog;

  UndoKeyListener(JsonEditorDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void keyPressed(KeyEvent evt) {

    if (SWT.CTRL == (evt.stateMask & SWT.CTRL) && 'z' == evt.keyCode) {
      this.dialog.updateUndoRedoState();
    }
  }
}
