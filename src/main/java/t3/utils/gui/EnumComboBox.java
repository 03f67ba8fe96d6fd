package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Read-only drop-down of the constants of an enum, each shown by its label. Constants whose label
 * is null are not offered.
 *
 * @param <E> Enum type.
 */
public class EnumComboBox<E extends Enum<E>> extends Composite {
	private final Combo combo;
	private final List<E> values = new ArrayList<>();

	private EnumComboBox(Composite parent, Class<E> type, Function<E, String> labels) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		combo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
		for (E value : type.getEnumConstants()) {
			String label = labels.apply(value);
			if (label != null) {
				values.add(value);
				combo.add(label);
			}
		}
	}

	/**
	 * Creates the drop-down.
	 *
	 * @param initial Constant selected at first; null selects nothing.
	 */
	public static <E extends Enum<E>> EnumComboBox<E> create(Composite parent, Class<E> type, E initial, Function<E, String> labels) {
		EnumComboBox<E> box = new EnumComboBox<>(parent, type, labels);
		box.setSelection(initial);
		return box;
	}

	/**
	 * Calls the listener with the new constant whenever the user picks one.
	 */
	public void addSelectionListener(Consumer<E> listener) {
		combo.addListener(SWT.Selection, e -> listener.accept(getSelection()));
	}

	/**
	 * @return Selected constant, or null when nothing is selected.
	 */
	public E getSelection() {
		int index = combo.getSelectionIndex();
		return index < 0 ? null : values.get(index);
	}

	/**
	 * Selects a constant; null or a constant not offered selects nothing.
	 */
	public void setSelection(E value) {
		int index = values.indexOf(value);
		if (index < 0) {
			combo.deselectAll();
		} else {
			combo.select(index);
		}
	}
}
