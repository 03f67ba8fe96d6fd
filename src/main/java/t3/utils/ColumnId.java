package t3.utils;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Puts text on the system clipboard.
 */
public final class ColumnId {

	private ColumnId() {
	}

	/** Copies the text; an empty text is not copied. */
	public static void copyToClipboard(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		// Display.getCurrent() is null off the UI thread, so this must be called on the UI thread.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
		} finally {
			// Disposed in finally, so the native handle is released even when setContents throws.
			clipboard.dispose();
		}
	}
}
