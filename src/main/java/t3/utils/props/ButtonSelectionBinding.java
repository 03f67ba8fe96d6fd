/*
 * Listens for selection events on a button and writes the button's boolean selection under one
 * fixed key of the given store, so the store follows the checkbox.
 */
package t3.utils.props;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Stores a checkbox's selection under a key each time it is selected.
 */
class ButtonSelectionBinding extends SelectionAdapter {
	private final AbstractPropertyStore store;
	private final String key;
	private final Button button;

	ButtonSelectionBinding(final AbstractPropertyStore store, final String key, final Button button) {
		this.store = store;
		this.key = key;
		this.button = button;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// The state is read when the event fires, so the stored value is the one after the click.
		store.putBoolean(key, button.getSelection());
	}
}
