/*
 * Selection listener that, whenever its widget is selected, tells the owning HashtagResolver's
 * editor panel to apply.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener
  extends SelectionAdapter {

  final HashtagResolver owner;


  ActionSelectionListener(final HashtagResolver owner) {
    this.owner = owner;
  }


  @Override
  public void
  widgetSelected(final SelectionEvent e) {
    owner.editorPanel.apply();
  }

}
