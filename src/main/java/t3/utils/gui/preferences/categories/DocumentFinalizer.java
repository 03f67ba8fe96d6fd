package t3.utils.gui.preferences.categories;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.gui.preferences.dialog.CategoryContent;
import t3.utils.layout.GridDataBuilder;

/**
 * The panel of a group of categories: its description and a button for each category of the
 * group, which selects it.
 */
class DocumentFinalizer extends CategoryContent {

	private final String description;
	private final List<CategoryNode> children;
	/**
	 * Left package-visible; each button's listener is given this panel together with its category.
	 */
	final Consumer<CategoryNode> buttonSelectHandler;
	private Composite area;

	DocumentFinalizer(final Composite parent, final String description, final Consumer<CategoryNode> selectionHandler,
			final List<CategoryNode> children) {
		super(parent);
		this.description = description;
		this.buttonSelectHandler = selectionHandler;
		this.children = children;
	}

	/** The group's buttons are built again when applyListener runs its task (its categories changed). */
	DocumentFinalizer(final Composite parent, final String description, final Consumer<CategoryNode> selectionHandler,
			final List<CategoryNode> children, final Consumer<Runnable> applyListener) {
		this(parent, description, selectionHandler, children);
		// Rebuilds the buttons in place. Before the panel is first built there is nothing to redo,
		// because the first build reads the current children.
		applyListener.accept(() -> {
			if (area != null) {
				for (final Control old : area.getChildren()) {
					// The old note and buttons go first; without this the new ones would be added
					// below them.
					old.dispose();
				}
				createControl(area);
				// The new widgets get no size or position until the area is laid out again.
				area.layout(true);
			}
		});
	}

	@Override
	protected void createControl(final Composite area) {
		// Kept so that the rebuild task can refill the same area.
		this.area = area;
		note(area, description);
		for (final CategoryNode child : children) {
			final Button button = new Button(area, SWT.PUSH);
			button.setText(child.getDisplayString());
			button.setLayoutData(GridDataBuilder.create().span(2, 1).build());
			button.addSelectionListener(new CategorySelectionAdapter(this, child));
		}
	}
}
