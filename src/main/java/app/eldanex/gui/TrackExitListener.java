/*
 * Closes a help popup when the mouse leaves a tracked control, unless the pointer has moved onto
 * the popup's anchor, body or footer.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

class TrackExitListener extends MouseTrackAdapter {

    final HelpDialog popup;

    TrackExitListener(HelpDialog popup) {
        this.popup = popup;
    }

    @Override
    public void mouseExit(MouseEvent e) {
        Control cursorControl = Display.getCurrent().getCursorControl();
        if (cursorControl != popup.anchor && cursorControl != popup.body && cursorControl != popup.footer) {
            // The popup is disposed through asyncExec, so disposal runs after the current mouse
            // event has been handled.
            Display.getCurrent().asyncExec(() -> {
                popup.dispose();
            });
        }
    }
}
