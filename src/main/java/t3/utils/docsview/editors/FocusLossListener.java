/*
 * Focus listener that ignores focus gains and forwards each focus loss to its owning
 * TraversableCellEditor's focusLost method.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusLossListener
  implements FocusListener {

  final TraversableCellEditor owner;


  FocusLossListener(final TraversableCellEditor owner) {
    this.owner = owner;
  }


  @Override
  public void focusGained(final FocusEvent e) {
  }


  @Override
  public void focusLost(final FocusEvent e) {
    owner.focusLost();
  }
}
