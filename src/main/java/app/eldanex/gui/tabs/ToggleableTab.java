package app.eldanex.gui.tabs;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Composite;

/**
 * A tab with an option the user switches on and off (see {@link ToggleListener}).
 */
abstract class ToggleableTab extends Composite {

	/** Whether the option is on. */
	final AtomicBoolean toggled = new AtomicBoolean();

	/**
	 * A new tab starts with the option off, since AtomicBoolean starts false.
	 */
	ToggleableTab(final Composite parent, final int style) {
		super(parent, style);
	}

	/** Shows the tab according to the option. */
	abstract void applyToggle();

	/** Saves the tab's state, with the option. */
	abstract void saveState();
}
