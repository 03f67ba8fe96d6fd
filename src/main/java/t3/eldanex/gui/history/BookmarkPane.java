/*
 * Shows a snapshot's content in one wrapping, vertically scrolling text field that the user cannot
 * edit. Each call to show replaces the whole text.
 */
package t3.eldanex.gui.history;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.items.DocumentSnapshot;
import t3.utils.layout.GridDataBuilder;

/**
 * Shows the content of a bookmark, read-only.
 */
public class BookmarkPane {

	private final Text text;

	public BookmarkPane(final Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		// Grabs spare space in both directions, with a hint of 300 by 80.
		text.setLayoutData(GridDataBuilder.create().grab(true, true).hint(300, 80).build());
	}

	public void show(final DocumentSnapshot snapshot) {
		// Replaces the text rather than appending to it.
		text.setText(snapshot.getContent());
	}
}
