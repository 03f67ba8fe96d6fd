package t3.utils.props;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

/**
 * Stores a combo's selected index under a key each time the selection changes.
 */
class ComboSelectionBinding extends SelectionAdapter {
	private final AbstractPropertyStore store;
	private final String key;
	private final Combo combo;

	ComboSelectionBinding(final AbstractPropertyStore store, final String key, final Combo combo) {
		this.store = store;
		this.key = key;
		this.combo = combo;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// SWT gives -1 when no item is selected, and -1 is then stored as it is.
		store.putInt(key, combo.getSelectionIndex());
	}
}
