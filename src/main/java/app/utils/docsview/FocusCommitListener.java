/*
 * When the watched control loses focus, commits the owning CachedView's edits first and only then
 * calls finishEditing with true.
 */
package app.utils.docsview;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusCommitListener extends FocusAdapter {
   final CachedView owner;

   FocusCommitListener(CachedView view) {
      this.owner = view;
   }

   @Override
   public void focusLost(FocusEvent event) {
      this.owner.commitEdits();
      this.owner.finishEditing(true);
   }
}
