/*
 * Selection listener that copies the checkbox's current checked state into the owning
 * HashtagResolver's editor context as its override flag, each time the checkbox is selected.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CheckboxSelectionListener
  extends SelectionAdapter {

  final HashtagResolver owner;
  final Button checkbox;


  CheckboxSelectionListener(
    final HashtagResolver hashtagResolver,
    final Button checkbox
    ) {
    owner = hashtagResolver;
    this.checkbox = checkbox;
  }


  @Override
  public void
  widgetSelected(final SelectionEvent e) {
    owner.editorContext.setOverride(checkbox.getSelection());
  }
}
