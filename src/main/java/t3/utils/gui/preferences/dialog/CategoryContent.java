package t3.utils.gui.preferences.dialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.preferences.categories.HighlightOverlay;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.props.PropertyStore;
import t3.utils.props.ResultSourceRegistry;

/**
 * A panel of the preferences dialog. Its control is built on first use; its settings are fields
 * bound to keys of the application's settings, written by {@link #save} when they changed. Search
 * frames the panel's texts that contain the searched words.
 */
public abstract class CategoryContent {

	/** A setting shown in a control: read and set as text, with its default. */
	private record Field(String key, String defaultValue, Supplier<String> value, Consumer<String> show, boolean restart) {
	}

	private final Composite parent;
	private Composite control;
	/**
	 * One entry per bound control, added while the panel is built. Until then save, reload and
	 * resetToDefaults have nothing to work on.
	 */
	private final List<Field> fields = new ArrayList<>();
	/**
	 * One overlay per control, reused by later searches and switched off by clearSearch.
	 */
	private final Map<Control, HighlightOverlay> highlights = new LinkedHashMap<>();
	/**
	 * Once a saved change sets this, it stays true for the life of the panel.
	 */
	private boolean restartNeeded;

	protected CategoryContent(final Composite parent) {
		this.parent = parent;
	}

	/** Builds the panel's widgets into the area, a grid of two columns (label, control). */
	protected abstract void createControl(Composite area);

	public Composite getControl() {
		// Built once, on first use; later calls return the same composite.
		if (control == null) {
			control = new Composite(parent, SWT.NONE);
			control.setLayout(LayoutBuilder.create().columns(2).margins(0, 0).spacing(10, 8).build());
			createControl(control);
		}
		return control;
	}

	public boolean isControlCreated() {
		return control != null;
	}

	/** Builds the control, later than the dialog itself. */
	public void initializeDeferred() {
		getControl();
	}

	/** Frames the labels and buttons whose text contains the search text; true when there is one. */
	public boolean matches(final String text) {
		// Frames from the previous search go first, so only the current matches stay framed.
		clearSearch();
		// The match ignores case. An empty text is contained in every string, so it frames every
		// label and button.
		final String searched = text.toLowerCase();
		// Walks the panel's whole widget tree, nested composites included. Only labels and buttons
		// are searched, not the text of inputs.
		final Deque<Control> controls = new ArrayDeque<>(List.of(getControl().getChildren()));
		boolean found = false;
		while (!controls.isEmpty()) {
			final Control child = controls.pop();
			final String childText = child instanceof Label ? ((Label) child).getText()
					: child instanceof Button ? ((Button) child).getText() : "";
			if (childText.toLowerCase().contains(searched)) {
				highlights.computeIfAbsent(child, c -> new HighlightOverlay(c, getControl())).setHighlighted(true);
				child.getParent().redraw();
				found = true;
			}
			if (child instanceof Composite) {
				controls.addAll(List.of(((Composite) child).getChildren()));
			}
		}
		return found;
	}

	public void clearSearch() {
		highlights.values().stream().filter(HighlightOverlay::isHighlighted).forEach(h -> {
			h.setHighlighted(false);
			h.getControl().getParent().redraw();
		});
	}

	/** The first wrong value of the panel, or null. */
	public ValidationError validate() {
		return null;
	}

	public void beforeSave() {
	}

	/** Writes the fields whose value changed (the dialog saves the settings after). */
	public void save() {
		for (final Field field : fields) {
			final String value = field.value().get();
			// Compares with the stored value, or the default when the key is absent. An unchanged
			// value is not written, so its key stays absent.
			if (!value.equals(read(field))) {
				// Only turns the flag on, never off, so one restart-bound change is enough.
				restartNeeded |= field.restart();
				settings().setProperty(field.key(), value);
			}
		}
	}

	/** Whether a saved change takes effect only after a restart. */
	public boolean needsRestart() {
		return restartNeeded;
	}

	/** Shows the stored values again. */
	public void reload() {
		fields.forEach(field -> field.show().accept(read(field)));
	}

	/** Shows the default values (saved by OK). */
	public void resetToDefaults() {
		// Only shows the defaults; save then writes those that differ from the stored values.
		fields.forEach(field -> field.show().accept(field.defaultValue()));
	}

	protected static PropertyStore settings() {
		return ResultSourceRegistry.getInstance().getPreferences();
	}

	private static String read(final Field field) {
		return settings().getProperty(field.key(), field.defaultValue());
	}

	private <C extends Control> C bind(final C control, final String key, final Object defaultValue, final Supplier<String> value,
			final Consumer<String> show, final boolean restart) {
		// Every default is kept as text, e.g. 50 becomes "50" and true becomes "true".
		final Field field = new Field(key, String.valueOf(defaultValue), value, show, restart);
		fields.add(field);
		// The control starts from the stored value, not from the default set on the widget.
		show.accept(read(field));
		return control;
	}

	/** A line of text over both columns. */
	protected Label note(final Composite area, final String text) {
		final Label label = new Label(area, SWT.WRAP);
		label.setText(text);
		label.setLayoutData(GridDataBuilder.create().span(2, 1).grab(true, false).hint(400, SWT.DEFAULT).build());
		return label;
	}

	protected Button check(final Composite area, final String text, final String key, final boolean defaultValue) {
		final Button button = new Button(area, SWT.CHECK);
		button.setText(text);
		button.setLayoutData(GridDataBuilder.create().span(2, 1).build());
		return bind(button, key, defaultValue, () -> String.valueOf(button.getSelection()),
				v -> button.setSelection(Boolean.parseBoolean(v)), false);
	}

	protected Spinner number(final Composite area, final String text, final String key, final int defaultValue, final int min,
			final int max) {
		new Label(area, SWT.NONE).setText(text);
		final Spinner spinner = new Spinner(area, SWT.BORDER);
		// Selection, minimum, maximum, no decimal digits, a step of 1 and a page step of 10.
		spinner.setValues(defaultValue, min, max, 0, 1, 10);
		return bind(spinner, key, defaultValue, () -> String.valueOf(spinner.getSelection()),
				v -> spinner.setSelection(Integer.parseInt(v)), false);
	}

	protected Text text(final Composite area, final String text, final String key, final String defaultValue, final boolean restart) {
		new Label(area, SWT.NONE).setText(text);
		final Text field = new Text(area, SWT.BORDER);
		field.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		return bind(field, key, defaultValue, field::getText, field::setText, restart);
	}

	/** A choice of the enum's constants, shown by their toString and stored by their names. */
	protected <E extends Enum<E>> Combo choice(final Composite area, final String text, final String key, final E defaultValue,
			final boolean restart) {
		new Label(area, SWT.NONE).setText(text);
		final Combo combo = new Combo(area, SWT.READ_ONLY | SWT.DROP_DOWN);
		final E[] values = defaultValue.getDeclaringClass().getEnumConstants();
		for (final E value : values) {
			combo.add(value.toString());
		}
		// Stored by name, so renaming a constant makes its stored value unknown.
		return bind(combo, key, defaultValue.name(), () -> values[combo.getSelectionIndex()].name(),
				v -> combo.select(Enum.valueOf(defaultValue.getDeclaringClass(), v).ordinal()), restart);
	}
}
