/*
 * Builds a two-column bar: a wrapping label that takes the spare width, and a push button whose
 * listener is given the panel. onAction runs the Runnable passed to the constructor, and
 * setMessage changes the text and lays the bar out again.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.Theme;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * A bar with a message and one button that runs the panel's action (e.g. the window's warning bar
 * with its "Close" button).
 */
class ActionPanel extends Composite {

	private final Label message;
	private final Runnable action;

	ActionPanel(final Composite parent, final String buttonText, final Runnable action) {
		super(parent, SWT.NONE);
		this.action = action;
		setLayout(LayoutBuilder.create().numColumns(2).margins(8, 4).build());
		setBackground(Theme.color("warningBackground", ColorFactory.rgb(0xFF, 0xF4, 0xCE)));
		message = new Label(this, SWT.WRAP);
		// The label copies the bar's background, set just above, so it does not show its own
		// default colour on the coloured bar.
		message.setBackground(getBackground());
		message.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		message.setLayoutData(GridDataBuilder.create().grab(true, false).align(SWT.FILL, SWT.CENTER).build());
		final Button button = new Button(this, SWT.PUSH);
		button.setText(buttonText);
		button.addSelectionListener(new PanelSelectionListener(this));
	}

	void setMessage(final String text) {
		// Null shows as empty text; layout(true) makes the wrapping label measure its new text
		// again, else the row keeps the old height.
		message.setText(text == null ? "" : text);
		layout(true);
	}

	void onAction() {
		action.run();
	}
}
