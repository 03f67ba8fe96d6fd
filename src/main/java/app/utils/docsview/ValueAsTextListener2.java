/*
 * Copies the chosen value in the value-as-text format when the widget is selected.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValueAsTextListener2 extends SelectionAdapter {

	final ValueSetter menu;

	ValueAsTextListener2(ValueSetter menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.apply(CopyFormat.VALUE_AS_TEXT);
	}

}
