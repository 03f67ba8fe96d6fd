/*
 * Mirrors a text field into a store: each modify event writes the field's whole current text under
 * one fixed key.
 */
package t3.utils.props;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Stores a text field's content under a key on every change.
 */
class TextModifyBinding implements ModifyListener {
	private final AbstractPropertyStore store;
	private final String key;
	private final Text text;

	TextModifyBinding(final AbstractPropertyStore store, final String key, final Text text) {
		this.store = store;
		this.key = key;
		this.text = text;
	}

	@Override
	public void modifyText(final ModifyEvent e) {
		// Uses putRaw rather than a typed setter, so the text is stored as a string; an emptied
		// field stores an empty string.
		store.putRaw(key, text.getText());
	}
}
