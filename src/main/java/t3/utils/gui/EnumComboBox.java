package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Read-only drop-down of the constants of an enum, or of other items, each shown by its label.
 * Constants whose label is null are not offered.
 *
 * @param <E> Item type.
 */
public class EnumComboBox<E> extends Composite {
	private final Combo combo;
	private final List<E> values = new ArrayList<>();
	private final Function<E, String> labels;
	/**
	 * By default every pick is accepted and nothing is done with it.
	 */
	private Predicate<E> selectionFilter = value -> true;
	private Consumer<E> selectionHandler = value -> { };
	/**
	 * Last pick the filter accepted or selection set in code; a refused pick reverts to it.
	 */
	private E accepted;

	/**
	 * A drop-down of items (see {@link #setItemsAndSelect}): a pick that the selection filter refuses
	 * is undone, one it accepts goes to the selection handler.
	 */
	public EnumComboBox(Composite parent, Function<E, String> labels) {
		super(parent, SWT.NONE);
		this.labels = labels;
		setLayout(new FillLayout());
		combo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
		combo.addListener(SWT.Selection, e -> {
			E picked = getSelection();
			if (selectionFilter.test(picked)) {
				accepted = picked;
				selectionHandler.accept(picked);
			} else if (!isDisposed() && values.contains(picked)) {
				// A selection set in code fires no SWT.Selection, so the revert does not re-enter
				// this listener.
				setSelection(accepted);
			}
		});
	}

	private EnumComboBox(Composite parent, Class<E> type, Function<E, String> labels) {
		this(parent, labels);
		for (E value : type.getEnumConstants()) {
			String label = labels.apply(value);
			// A null label hides the constant; values and combo items are added together, so combo
			// index i is values.get(i).
			if (label != null) {
				values.add(value);
				combo.add(label);
			}
		}
	}

	/** Offers the items, selecting the given one. */
	public void setItemsAndSelect(List<E> items, E selected) {
		values.clear();
		combo.removeAll();
		for (E value : items) {
			values.add(value);
			combo.add(labels.apply(value));
		}
		// Also resets accepted, so a refused pick reverts to this item.
		setSelection(selected);
	}

	public void setSelectionFilter(Predicate<E> selectionFilter) {
		this.selectionFilter = selectionFilter;
	}

	public void setSelectionHandler(Consumer<E> selectionHandler) {
		this.selectionHandler = selectionHandler;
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
		// Runs after the constructor's listener, so after a refused pick it gets the restored
		// selection, possibly null.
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
		// accepted follows selections set in code; after setSelection(null) a refused pick clears
		// the box.
		accepted = index < 0 ? null : value;
		if (index < 0) {
			combo.deselectAll();
		} else {
			combo.select(index);
		}
	}
}
