/*
 * Builds a one-column table that fills its parent and fills it right away, in the constructor,
 * with the invited folder names from InvitationController.
 */
package t3.sharing.conflicts.invitations;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.sharing.conflicts.InvitationController;
import t3.utils.layout.GridDataBuilder;

/**
 * The shared folders the user is invited to; when the sharing service refuses, its answer.
 */
public class SharedFolderTable {

	public SharedFolderTable(final Composite parent) {
		final Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(GridDataBuilder.create().grab(true, true).build());
		final TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText("Shared folder");
		column.setWidth(400);
		List<String> folders;
		// When the lookup throws an IOException, the exception's message becomes the only row, so
		// the table shows the refusal instead of staying empty.
		try {
			folders = InvitationController.INSTANCE.getSharedFolderInvitations();
		} catch (final IOException e) {
			folders = List.of(e.getMessage());
		}
		for (final String folder : folders) {
			new TableItem(table, SWT.NONE).setText(folder);
		}
	}
}
