/*
 * Shows one label and colour selector per value type, starting from the stored colours laid over
 * the defaults, plus optional buttons that copy another view's current colours. The selectors map,
 * keyed by enum name, holds the panel's state. It stays empty until createControl runs, and
 * getColorSelection, save and resetToDefaults all read it. setLinkedViews must be called before
 * createControl, because the copy buttons are only made there.
 */
package t3.utils.gui.preferences.dialog.panels;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.preferences.dialog.CategoryContent;
import t3.utils.gui.preferences.dialog.panels.colors.ViewReference;
import t3.utils.layout.GridDataBuilder;

/**
 * The colours of a view, one per value type; a linked view's colours can be copied.
 */
public class TableViewPanel extends CategoryContent {

	private final String name;
	private final Map<String, RGB> defaults;
	private final List<? extends Enum<?>> types;
	/**
	 * May hold only some of the keys; storedColors fills in the rest from defaults.
	 */
	private final Supplier<Map<String, RGB>> stored;
	private final Consumer<Map<String, RGB>> store;
	private final boolean linkable;
	/**
	 * Filled only by createControl, so an empty map means the panel has not been built.
	 */
	private final Map<String, ColorSelector> selectors = new LinkedHashMap<>();
	/**
	 * Empty until setLinkedViews is called, and not used at all when linkable is false.
	 */
	private List<ViewReference> linkedViews = List.of();

	public TableViewPanel(final Composite parent, final String name, final Map<String, RGB> defaults, final List<? extends Enum<?>> types,
			final Supplier<Map<String, RGB>> stored, final Consumer<Map<String, RGB>> store, final boolean linkable) {
		super(parent);
		this.name = name;
		this.defaults = defaults;
		this.types = types;
		this.stored = stored;
		this.store = store;
		this.linkable = linkable;
	}

	public void setLinkedViews(final List<ViewReference> linkedViews) {
		this.linkedViews = linkedViews;
	}

	@Override
	protected void createControl(final Composite area) {
		note(area, "The colours of the values in the " + name + ", by type.");
		final Map<String, RGB> colors = storedColors();
		for (final Enum<?> type : types) {
			new Label(area, SWT.NONE).setText(type.toString());
			final ColorSelector selector = new ColorSelector(area);
			selector.setColorValue(colors.get(type.name()));
			selectors.put(type.name(), selector);
		}
		for (final ViewReference view : linkable ? linkedViews : List.<ViewReference>of()) {
			final Button copy = new Button(area, SWT.PUSH);
			copy.setText("Use the colours of the " + view.name());
			copy.setLayoutData(GridDataBuilder.create().span(2, 1).build());
			// Reads the other view's colours when the button is pressed, not when it is built, and
			// sets each one into the selector with the same key name.
			copy.addListener(SWT.Selection, e -> view.colors().get().forEach((type, rgb) -> selectors.get(type).setColorValue(rgb)));
		}
	}

	/** The colours chosen (the stored ones while the panel is not shown yet). */
	public Map<String, RGB> getColorSelection() {
		// Before the panel is built there are no selectors to read, so the colours come from the
		// store and the defaults.
		if (selectors.isEmpty()) {
			return storedColors();
		}
		final Map<String, RGB> colors = new LinkedHashMap<>();
		selectors.forEach((type, selector) -> colors.put(type, selector.getColorValue()));
		return colors;
	}

	private Map<String, RGB> storedColors() {
		// Defaults are copied first and stored values then overwrite them. With defaults {STRING:
		// red, INT: blue} and stored {INT: green}, the result is {STRING: red, INT: green}.
		final Map<String, RGB> colors = new LinkedHashMap<>(defaults);
		colors.putAll(stored.get());
		return colors;
	}

	@Override
	public void save() {
		// Writes nothing when the panel was never built, or when the chosen colours equal the
		// stored colours over the defaults. After a reset that undoes stored overrides, the maps
		// differ and the defaults are written.
		if (!selectors.isEmpty() && !getColorSelection().equals(storedColors())) {
			store.accept(getColorSelection());
		}
	}

	@Override
	public void resetToDefaults() {
		// Only changes the selectors; the store is written later, by save. On a panel that was
		// never built the map is empty and nothing happens.
		selectors.forEach((type, selector) -> selector.setColorValue(defaults.get(type)));
	}
}
