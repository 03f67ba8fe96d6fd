/*
 * Help dialog mouse listener: a mouse-down opens the help page URL with the system's associated
 * program, then disposes the dialog.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.program.Program;

class OpenLinkAndCloseListener extends MouseAdapter {

    final HelpDialog dialog;

    OpenLinkAndCloseListener(HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        Program.launch(t3.utils.HelpLink.HELP_PAGE.getUrl());
        dialog.dispose();
    }
}
