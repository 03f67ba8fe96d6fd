package app.eldanex.gui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.Theme;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;

/**
 * A panel that shows a chosen item (e.g. a source or a target) with a link that runs an action on
 * click, and that takes items dropped on it (files, or items dragged from the connection tree).
 * It is highlighted while a drag is over it.
 */
public class DropPanel extends Composite {

	/** True while a drag is over the panel. */
	boolean dragOver;

	/** The link that runs the action. */
	final Label linkLabel;

	/** The tip shown while the pointer is over the link. */
	String tooltipText;

	/**
	 * Shows the chosen item's text; it wraps and takes the row's spare width.
	 */
	private final Label textLabel;
	/**
	 * Read again on each refresh; only the plain string is shown, and its styles are dropped.
	 */
	private final Supplier<StyledString> label;

	/**
	 * @param linkText the text of the link, e.g. "Change"
	 * @param tooltipText the tip of the link
	 * @param label the text of the chosen item, read again on each {@link #refresh()}
	 * @param action runs when the link is clicked
	 * @param onDrop gets the list of dropped items
	 */
	public DropPanel(final Composite parent, final String linkText, final String tooltipText, final Supplier<StyledString> label,
			final Runnable action, final Consumer<List<?>> onDrop) {
		// Shows the text at once, so the supplier must already work during construction.
		this(parent, linkText, tooltipText, label, action, onDrop, true);
	}

	/** showNow false leaves the text empty until the first {@link #refresh()}. */
	private DropPanel(final Composite parent, final String linkText, final String tooltipText, final Supplier<StyledString> label,
			final Runnable action, final Consumer<List<?>> onDrop, final boolean showNow) {
		super(parent, SWT.BORDER);
		this.label = label;
		this.tooltipText = tooltipText;
		// Two columns, the text and the main link; addLink adds one column for each extra link.
		setLayout(LayoutBuilder.create().numColumns(2).margins(8, 8).build());
		textLabel = new Label(this, SWT.WRAP);
		textLabel.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		linkLabel = new Label(this, SWT.NONE);
		linkLabel.setText(linkText);
		linkLabel.setForeground(Theme.color("links", ColorFactory.rgb(0x44, 0x80, 0xEA)));
		linkLabel.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		linkLabel.addMouseListener(new RunnableMouseDownListener(this, action));
		linkLabel.addMouseTrackListener(new HoverTrackAdapter(this, linkLabel, 4));
		new DropHighlightListener(this, this, onDrop);
		if (showNow) {
			refresh();
		}
	}

	/**
	 * A panel of an action: its link runs change unless the source is fixed, and each other
	 * runnable that is given gets a link of its own.
	 */
	public DropPanel(final Composite parent, final PanelAction action, final Supplier<StyledString> label, final Runnable change,
			final Runnable changeAction, final Runnable clearAction, final Runnable copy, final Consumer<List> onDrop,
			final boolean fixedSource, final boolean compact) {
		this(parent, action.linkText, action.tooltip, label, change, (Consumer) onDrop);
		// Hidden, not disposed: GridLayout still gives it its cell, so the other links keep their
		// places.
		linkLabel.setVisible(!fixedSource);
		// A null runnable adds no link; the links appear in this order.
		addLink("Edit", changeAction);
		addLink("Clear", clearAction);
		addLink("Copy", copy);
		if (compact) {
			((GridLayout) getLayout()).marginHeight = 0;
		}
	}

	/** A panel of a target that is still to select, or that may be changed; its text is shown by the first refresh. */
	public DropPanel(final Composite parent, final DropPanelMode mode, final Supplier<StyledString> label, final Runnable action,
			final Consumer<List> onDrop) {
		// No refresh here: the supplier is first read by a later refresh call.
		this(parent, mode.linkText, mode.tooltip, label, action, (Consumer) onDrop, false);
	}

	private void addLink(final String text, final Runnable operation) {
		// Each new link gets a column of its own, so all links stay in one row.
		if (operation != null) {
			((GridLayout) getLayout()).numColumns++;
			final Label link = new Label(this, SWT.NONE);
			link.setText(text);
			link.setForeground(linkLabel.getForeground());
			link.setCursor(linkLabel.getCursor());
			link.addMouseListener(new RunnableMouseDownListener(this, operation));
		}
	}

	/**
	 * Changes the text and tip only; the panel is not laid out again here.
	 */
	public void setMode(final DropPanelMode mode) {
		linkLabel.setText(mode.linkText);
		tooltipText = mode.tooltip;
	}

	/** Shows the text of the (new) source. */
	public void showSource(final Object source) {
		// The source is not read; the supplier gives the text.
		refresh();
	}

	/** Shows the chosen item's text again and tells the listener. */
	public void refresh(final t3.utils.export.TargetSelectorListener listener) {
		refresh();
		listener.onRefresh(this);
	}

	/** Shows the chosen item's text again. */
	public void refresh() {
		// A null from the supplier throws here.
		textLabel.setText(label.get().getString());
		layout(true);
	}
}
