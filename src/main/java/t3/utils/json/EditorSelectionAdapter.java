/*
 * Selection listener that reformats the host dialog's editor text each time the widget is
 * selected; the event is ignored.
 */
package t3.utils.json;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditorSelectionAdapter extends SelectionAdapter {

  final DialogHost host;

  EditorSelectionAdapter(DialogHost host) {
    this.host = host;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {

    this.host.editor.format();
  }
}
