/*
 * Traverse listener for a TraversableCellEditor's control. It lets only tab traversals made with
 * Ctrl held move focus on, and cancels every other traversal event.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TabTraverseListener
  implements TraverseListener {
  final TraversableCellEditor owner;


  TabTraverseListener(final TraversableCellEditor owner) {
    this.owner = owner;
  }


  // Only Ctrl+Tab (forward or backward) leaves the editor; every other traversal is suppressed.
  @Override
  public void
  keyTraversed(final TraverseEvent e) {
    if (e.detail == SWT.TRAVERSE_TAB_NEXT
        || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
      if ((e.stateMask & SWT.CTRL) == SWT.CTRL) {
        // The traversal is carried out by hand on the control, so the event itself is cancelled in
        // every case below.
        owner.getControl().traverse(e.detail, e);
        e.doit = false;
      }
    }
    e.doit = false;
  }

}
