/*
 * Shows an import unit's documents as a tree of MappingNode parts, with a column of field-action
 * buttons and a table of the datasets in the unit's catalog. show stores the unit, and refresh
 * validates its definition, rebuilds the tree from one root node, expands it and refills the
 * datasets table. refresh then calls handleSelection, which rebuilds the action map in
 * actionRegistry from the selected part, enables the matching buttons and refills the context menu
 * from that same map. Each action edits the argument lists of the definition's CompoundNode
 * objects in place and then calls refresh again, so the tree, its validation colours and the
 * actions all follow the change.
 */
package t3.eldanex.gui.sqlimport;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.FieldNameRules;
import t3.utils.importmodel.ColumnItem;
import t3.utils.importmodel.DataItem;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.query.CompoundNode;
import t3.utils.query.DatasetJoin;
import t3.utils.query.JoinNode;
import t3.utils.query.ScalarArg;
import t3.utils.query.validation.ValidationResult;
import t3.utils.query.validation.Validator;

/**
 * The documents of the selected import unit: their fields as a tree (parts that do not validate are
 * red), the field actions that the selected part allows (buttons and context menu), and the
 * datasets the unit reads.
 */
class OwnerView extends Composite implements DocumentFinalizer, LinkOwner {

	/**
	 * Holds the actions the selected part allows; handleSelection clears and refills its map,
	 * button enablement follows it, and prepareMenu builds its menu items from it.
	 */
	final ActionRegistry actionRegistry = new ActionRegistry();
	private final DataController controller;
	private final TreeViewer tree;
	private final TableViewer datasets;
	private final Menu menu;
	private final Map<FieldAction, Button> buttons = new EnumMap<>(FieldAction.class);
	/**
	 * The unit shown; when it is null, refresh shows an empty tree and an empty datasets table.
	 */
	private DataItem item;

	OwnerView(final Composite parent, final DataController controller) {
		super(parent, SWT.NONE);
		this.controller = controller;
		setLayout(LayoutBuilder.create().columns(2).build());
		// Single selection, because handleSelection reads only the first selected element.
		tree = new TreeViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		tree.getTree().setHeaderVisible(true);
		// Spans two rows so the button column and the datasets table stack beside it in the second
		// grid column.
		tree.getTree().setLayoutData(GridDataBuilder.create().grab(true, true).align(SWT.FILL, SWT.FILL).span(1, 2).hint(520, 220).build());
		tree.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(final Object input) {
				// refresh always sets an Object[] as input: either empty or holding the one root
				// MappingNode.
				return (Object[]) input;
			}

			@Override
			public Object[] getChildren(final Object parent) {
				// MappingNode.getChildren builds new node objects and a new list on every call, so
				// a part's children are not the same objects from one call to the next.
				return ((ContentNode) parent).getChildren().toArray();
			}

			@Override
			public Object getParent(final Object element) {
				return ((ContentNode) element).getParent();
			}

			@Override
			public boolean hasChildren(final Object element) {
				// Builds the whole child list just to test whether it is empty.
				return !((ContentNode) element).getChildren().isEmpty();
			}
		});
		column("Field", 180, ContentNode::getName);
		column("Value", 340, ContentNode::getDescription);
		// Without this, the tooltip texts from the column label providers would not be shown.
		ColumnViewerToolTipSupport.enableFor(tree);
		tree.getTree().addSelectionListener(new OwnerSelectionAdapter(this));
		menu = new Menu(tree.getTree());
		menu.addMenuListener(new MenuShownHandler(this, menu));
		tree.getTree().setMenu(menu);

		final Composite side = new Composite(this, SWT.NONE);
		side.setLayout(LayoutBuilder.create().build());
		// The buttons appear in this order; the buttons map remembers each one so handleSelection
		// can enable or disable it.
		button(side, FieldAction.ADD_ARRAY_FIELD);
		button(side, FieldAction.RENAME);
		button(side, FieldAction.REMOVE_ONE_FIELD);
		// The datasets table fills the second column below the buttons.
		datasets = new TableViewer(this, SWT.BORDER);
		datasets.getTable().setHeaderVisible(true);
		datasets.getTable().setLayoutData(GridDataBuilder.create().grab(false, true).align(SWT.FILL, SWT.FILL).build());
		datasets.setContentProvider(ArrayContentProvider.getInstance());
		final TableViewerColumn linked = new TableViewerColumn(datasets, SWT.NONE);
		linked.getColumn().setText("Datasets read");
		linked.getColumn().setWidth(200);
		linked.setLabelProvider(new LinkColumnLabelProvider(this));
	}

	/**
	 * Adds a tree column whose label provider takes its text from the given function and its
	 * colour and tooltip from the node, so a part with validation errors is red in every column.
	 */
	private void column(final String title, final int width, final Function<ContentNode, String> text) {
		final TreeViewerColumn column = new TreeViewerColumn(tree, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				return text.apply((ContentNode) element);
			}

			@Override
			public Color getForeground(final Object element) {
				return ((ContentNode) element).getForegroundColor();
			}

			@Override
			public String getToolTipText(final Object element) {
				final String text = ((ContentNode) element).getTooltipText();
				// MappingNode joins its error messages, which gives an empty string when it has no
				// errors; null is returned then so that no empty tooltip shows.
				return text.isEmpty() ? null : text;
			}
		});
	}

	private void button(final Composite parent, final FieldAction action) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(label(action));
		button.setLayoutData(GridDataBuilder.create().grab(true, false).align(SWT.FILL, SWT.CENTER).build());
		// Each button carries the one action it stands for.
		button.addSelectionListener(new ActionDispatchAdapter(this, List.of(action)));
		buttons.put(action, button);
	}

	private static String label(final FieldAction action) {
		// Shared by buttons and menu items; any action other than the first two is labelled as
		// removal.
		return action == FieldAction.ADD_ARRAY_FIELD ? "Add Array Field..." : action == FieldAction.RENAME ? "Rename Field..." : "Remove Field";
	}

	/** Shows the documents of the unit; null shows none. */
	void show(final DataItem item) {
		this.item = item;
		refresh();
	}

	/** Validates the unit and shows its documents again. */
	void refresh() {
		if (item == null) {
			tree.setInput(new Object[0]);
			datasets.setInput(List.of());
		} else {
			// Validation runs again on each refresh, so a field added, renamed or removed shows
			// its errors at once.
			final ValidationResult result = new Validator(controller.schemaSource).validate(item.getDefinition());
			tree.setInput(new Object[] { new MappingNode(result, item.getCatalog(), item.getDefinition().getRoot()) });
			// Every part is shown open, including the fields that were just added.
			tree.expandAll();
			datasets.setInput(item.getCatalog().getItems());
		}
		// Rebuilds the actions after the input changes, so buttons and menu match the new tree.
		handleSelection();
	}

	/** Registers the actions that the selected part allows. */
	void handleSelection() {
		final Map<FieldAction, Runnable> actions = actionRegistry.getActions();
		// Cleared first so that no action of an earlier selection remains.
		actions.clear();
		// Null when nothing is selected, which leaves every action out and every button disabled.
		final MappingNode node = (MappingNode) tree.getStructuredSelection().getFirstElement();
		// Adding an array needs an object to add it to: the root or an array whose content is a
		// compound, or an object field.
		if (node != null && node.getFields() != null) {
			actions.put(FieldAction.ADD_ARRAY_FIELD, () -> addArray(node));
		}
		// Rename and remove need an owning object: the root and the "(element)" part of an array
		// have none.
		if (node != null && node.owner != null) {
			actions.put(FieldAction.RENAME, () -> rename(node));
			actions.put(FieldAction.REMOVE_ONE_FIELD, () -> {
				// Matches by identity of the argument, not by name, so each field whose value is
				// this very argument is removed.
				node.owner.getArguments().removeIf(field -> field.getValue() == node.arg);
				refresh();
			});
		}
		// A button is enabled only if its action is in the map just built.
		buttons.forEach((action, button) -> button.setEnabled(actions.containsKey(action)));
		// filled now too: an empty menu does not open, so it would never be filled on opening
		prepareMenu(menu);
	}

	@Override
	public void prepareMenu(final Menu menu) {
		// Old items are disposed first because prepareMenu is called both from handleSelection and
		// from the menu listener, and items would otherwise pile up.
		for (final MenuItem old : menu.getItems()) {
			old.dispose();
		}
		actionRegistry.getActions().forEach((action, run) -> {
			final MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(label(action));
			item.addListener(SWT.Selection, e -> run.run());
		});
	}

	private List<String> names(final CompoundNode fields) {
		// The field names of the object, in field order.
		return fields.getArguments().stream().map(Pair::getKey).collect(Collectors.toList());
	}

	// Adds an array of the rows of a joined table to the object of the node.
	private void addArray(final MappingNode node) {
		// The dataset of the nearest part up the tree that is a join; its columns are offered for
		// the join conditions.
		final String parent = node.getDatasetName();
		final FieldEditOptions options = new FieldEditOptions(parent, controller.columnNames(item.getCatalog().get(parent).getDataset()),
				controller.knownTables(), controller::pickTable, new java.util.HashSet<>(names(node.getFields())), controller.schemaSource);
		final FieldEditDialog dialog = new FieldEditDialog(getShell(), options);
		if (dialog.open() == Window.OK) {
			// The source chosen in the dialog is added to the unit's catalog, and its dataset
			// becomes the joined side.
			final ColumnItem child = item.getCatalog().add(dialog.getSelectedSource());
			final DatasetJoin join = new DatasetJoin(parent, child.getDataset());
			join.getConditions().addAll(dialog.getSelectedFields());
			// The new field takes its name and content type from options after the dialog has
			// closed, and is appended as the last field of the object.
			node.getFields().getArguments().add(new Pair<>(options.name, new JoinNode(join, controller.content(child.getDataset(), options.contentType))));
			refresh();
		}
	}

	private void rename(final MappingNode node) {
		// The current name is removed from the taken names, so confirming the unchanged name is
		// accepted.
		final List<String> taken = new ArrayList<>(names(node.owner));
		taken.remove(node.name);
		final InputDialog input = new InputDialog(getShell(), "Rename Field", "New name of the field " + node.name + ":", node.name,
				name -> taken.contains(name) ? "A field with this name already exists" : FieldNameRules.orDefault(name, null));
		if (input.open() == Window.OK) {
			final List<Pair<String, ScalarArg>> fields = node.owner.getArguments();
			for (int i = 0; i < fields.size(); i++) {
				// The field is found by identity of its argument and replaced in place, so its
				// position among the fields is kept.
				if (fields.get(i).getValue() == node.arg) {
					fields.set(i, new Pair<>(input.getValue(), node.arg));
				}
			}
			refresh();
		}
	}
}
