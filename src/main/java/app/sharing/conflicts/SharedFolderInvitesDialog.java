/*
 * Shows a fixed-size dialog listing pending shared-folder invitations in a SharedFolderTable, with
 * toolbar actions that accept or decline every invitation through the InvitationController
 * singleton. Those actions run as soon as they are clicked, whatever way the dialog is closed
 * afterwards. The default button bar is replaced by one Close button.
 */
package app.sharing.conflicts;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.sharing.conflicts.invitations.SharedFolderTable;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.WidgetFactory;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

public class SharedFolderInvitesDialog extends BaseDialog {
	
	public SharedFolderInvitesDialog(Shell shell) {
		super(shell);
		setSize(500, 400);
		setTitle("Join shared folders");
	}
	@Override protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		
		addIntroText(area,"You have been invited to join the following shared folders:\n");
		ToolBar bar = (ToolBar) WidgetFactory.factory.createToolBar(area);
		bar.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		ToolItem i1 = new ToolItem(bar, SWT.PUSH);
		// The ampersand marks the following letter as the item's mnemonic key.
		i1.setText("&Accept all");
		i1.setImage(IconLoader.load(IconName.TickGreen));
		i1.addListener(SWT.Selection, e -> 
				InvitationController.INSTANCE.acceptAllSharedFolderInvitations());
		// i1 is reused for the second item; the first item keeps the listener already attached to
		// it.
		i1 = new ToolItem(bar, SWT.PUSH);
		i1.setText("&Decline all");
		i1.setImage(IconLoader.load(IconName.DeclineColour));
		i1.addListener(SWT.Selection, e -> 
				InvitationController.INSTANCE.declineAllSharedFolderInvitations());
		
		Composite c1 = new Composite(area, SWT.NONE);
		c1.setLayout(LayoutBuilder.create().build());
		c1.setLayoutData(GridDataBuilder.create().grab(true, true).build());
		// The table builds itself inside c1, which takes the remaining height between the toolbar
		// and the note.
		new SharedFolderTable(c1);
		
		addNoteText(area, "Shared folder invites can be managed at any time through My resources pane.");
		return area;
	}
	protected void createButtonsForButtonBar(Composite parent) {
		// SWT.NONE is 0, the same value as IDialogConstants.OK_ID, so the base dialog handles a
		// click on Close as OK; the final true makes it the default button.
		createButton(parent, SWT.NONE, IDialogConstants.CLOSE_LABEL, true);
	}
}
