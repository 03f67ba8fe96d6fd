package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.Theme;
import t3.utils.layout.LayoutBuilder;

/**
 * A help popup under an anchor control: a short text and a footer link that opens the help page.
 * It closes when the pointer leaves the anchor and the popup, or when the link is clicked.
 */
class HelpDialog {

	final Control anchor;
	final Label body;
	final Label footer;
	private final Shell popup;
	private final TrackExitListener exitListener;

	HelpDialog(final Control anchor, final String text) {
		this.anchor = anchor;
		// NO_FOCUS leaves the keyboard focus where it was; ON_TOP keeps the popup above the
		// window.
		popup = new Shell(anchor.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS);
		popup.setLayout(LayoutBuilder.create().margins(10, 8).build());
		body = new Label(popup, SWT.WRAP);
		body.setText(text);
		footer = new Label(popup, SWT.NONE);
		footer.setText("Open the help page");
		footer.setForeground(Theme.color("links", ColorFactory.rgb(0x44, 0x80, 0xEA)));
		footer.setCursor(anchor.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		footer.addMouseListener(new OpenLinkAndCloseListener(this));
		exitListener = new TrackExitListener(this);
		anchor.addMouseTrackListener(exitListener);
		body.addMouseTrackListener(exitListener);
		footer.addMouseTrackListener(exitListener);
		// Packed first so its width is known when placing it.
		popup.pack();
		final Point location = anchor.toDisplay(0, anchor.getSize().y);
		// Right edges line up: an anchor at x 500, 20 wide, and a popup 200 wide give x 320.
		popup.setLocation(location.x + anchor.getSize().x - popup.getSize().x, location.y);
		popup.setVisible(true);
	}

	boolean isDisposed() {
		return popup.isDisposed();
	}

	void dispose() {
		if (!popup.isDisposed()) {
			popup.dispose();
		}
		// The anchor may outlive the popup, so the listener comes off it.
		if (!anchor.isDisposed()) {
			anchor.removeMouseTrackListener(exitListener);
		}
	}
}
