package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.CommandOption;

/**
 * A command-line option of a tool as a check box: its flag, label and help text, and whether the
 * installed tool supports it. Listeners added before the control is made are attached to it.
 */
public class OptionControl {

	public final String flag;
	private final String label;
	private final String help;
	private final boolean initiallySelected;
	/**
	 * Kept so createControl can attach listeners added before the button existed.
	 */
	private final List<SelectionListener> listeners = new ArrayList<>();
	protected Button button;
	private boolean supported = true;

	public OptionControl(String flag, String label, String help, boolean selected) {
		this.flag = flag;
		this.label = label;
		this.help = help;
		this.initiallySelected = selected;
	}

	public String getFlag() {
		return flag;
	}

	public void createControl(Composite parent, boolean readOnly) {
		button = new Button(parent, SWT.CHECK);
		button.setText(label);
		button.setToolTipText(help);
		button.setSelection(initiallySelected);
		button.setEnabled(!readOnly);
		// Listeners added later are attached at once by addSelectionListener.
		listeners.forEach(button::addSelectionListener);
	}

	public void addSelectionListener(SelectionListener listener) {
		listeners.add(listener);
		if (button != null) {
			button.addSelectionListener(listener);
		}
	}

	public boolean isSelected() {
		// Before createControl the initial state counts; afterwards a disabled box counts as
		// unselected even when checked, e.g. when read-only.
		return button == null ? initiallySelected : button.getSelection() && button.getEnabled();
	}

	public void setSelected(boolean selected) {
		// Only valid after createControl; button is null before.
		button.setSelection(selected);
	}

	public void setEnabled(boolean enabled) {
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	public boolean isSupported() {
		return supported;
	}

	public void setSupported(boolean supported) {
		// Only stored; the check box is not changed.
		this.supported = supported;
	}

	/** The option as the tool takes it. */
	public CommandOption getOption() {
		return new CommandOption(flag);
	}
}
