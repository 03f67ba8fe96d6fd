package app.utils.docsview;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import t3.utils.document.ArrayNode;
import t3.utils.document.BsonEntry;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.document.FieldValueProviderIF;
import t3.utils.document.RowSet;
import t3.utils.bson.DocumentConverter;
import t3.utils.docsview.tableview.ColumnRef;
import t3.utils.docsview.tableview.DocumentRow;
import t3.utils.mongo.EditUtil;
import t3.utils.props.ResultSource;

/**
 * The documents of a view as a tree (one row per document, its fields below it, with key, value
 * and type columns) or as a table (one row per document, one column per top-level field), with a
 * search bar on top.
 */
public class DocumentTreeView extends Composite {

	private final SearchBar searchBar;
	private final TreeViewer viewer;
	private final EditUtil editUtil = new EditUtil();
	/**
	 * Holds BsonEntry objects in the tree and DocumentRow wrappers in the table. The same instance
	 * is the viewer input, so refresh sees changes made in place.
	 */
	private final List<Object> roots = new ArrayList<>();
	private ResultSource viewType = ResultSource.TREE_VIEW;
	private DisplayMode displayMode = DisplayMode.OFF;
	private TableEditing tableEditing;
	/**
	 * Offset for the row numbers in the Key column.
	 */
	private int first;

	/** Makes the cell editing of a table column; none makes the table read-only. */
	public interface TableEditing {
		EditingSupport create(TreeViewer viewer, ColumnRef column);
	}

	private DocumentTreeView(Composite parent) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = 0;
		setLayout(layout);
		searchBar = new SearchBar(this, 0);
		searchBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		searchBar.setActive(false);
		viewer = new TreeViewer(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.getTree().setHeaderVisible(true);
		viewer.getTree().setLinesVisible(true);
		viewer.setContentProvider(new Content());
		viewer.setUseHashlookup(false);
		showColumns();
		viewer.setInput(roots);
		// A change of search text re-runs the filter.
		searchBar.onChange(viewer::refresh);
		viewer.addFilter(new org.eclipse.jface.viewers.ViewerFilter() {
			@Override
			public boolean select(org.eclipse.jface.viewers.Viewer v, Object parent, Object element) {
				String text = searchBar.getSearchText();
				// Only top-level rows are filtered; the fields of a shown document are always
				// kept. Every filter pass converts each document to JSON.
				return text.isEmpty() || parent != roots || DocumentConverter.convert(document(element)).toJson().toLowerCase().contains(text);
			}
		});
	}

	/**
	 * The documents of a results view, with the view layouts of the job's context.
	 */
	public DocumentTreeView(Composite parent, Job job, ReadOnlyAware owner, TreeViewSettings settings) {
		this(parent);
	}

	/**
	 * The documents of a read-only tab, always as a tree.
	 */
	public DocumentTreeView(Composite parent, ViewStyle style, ReadOnlyAware owner, TreeViewSettings settings) {
		this(parent);
	}

	public SearchBar getSearchBar() {
		return searchBar;
	}

	/**
	 * editable: documents may be changed here; searchable: the view offers the search bar, which
	 * starts hidden; viewType: the view the documents open in.
	 */
	public void configure(boolean editable, boolean searchable, boolean unused, ResultSource viewType, DisplayMode displayMode) {
		this.displayMode = displayMode;
		searchBar.setActive(false);
		setViewType(viewType);
	}

	/**
	 * expandAll: documents open expanded; the others are kept for the layout options of a tab.
	 */
	public void setOptions(boolean expandAll, boolean showHeader, boolean showLines) {
		// A level of 1 leaves documents collapsed.
		viewer.setAutoExpandLevel(expandAll ? TreeViewer.ALL_LEVELS : 1);
		viewer.getTree().setHeaderVisible(showHeader);
		viewer.getTree().setLinesVisible(showLines);
	}

	public void addTreeListener(ITreeViewerListener listener) {
		if (listener != null) {
			viewer.addTreeListener(listener);
		}
	}

	/**
	 * Applied only when columns are rebuilt, that is, on the next setDocuments or setViewType.
	 */
	public void setTableEditing(TableEditing tableEditing) {
		this.tableEditing = tableEditing;
	}

	/** Compact mode cuts the values to the mode's size limit. */
	public void applyDisplayMode(DisplayMode displayMode) {
		// Null keeps the current mode. Cells show the new mode on the next refresh.
		if (displayMode != null) {
			this.displayMode = displayMode;
		}
	}

	public boolean isTreeView() {
		return viewType == ResultSource.TREE_VIEW;
	}

	public boolean isTableView() {
		return viewType == ResultSource.TABLE_VIEW;
	}

	/** Shows the documents on display in the tree or the table. */
	public void setViewType(ResultSource viewType) {
		// JSON_VIEW is ignored here, and the tree or table type stays.
		if (viewType != ResultSource.JSON_VIEW) {
			// Roots are unwrapped to documents so setDocuments can wrap them again for the new
			// type; the numbering offset is kept.
			List<BsonEntry> documents = getDocuments();
			this.viewType = viewType;
			setDocuments(documents, first);
		}
	}

	public Tree getTree() {
		return viewer.getTree();
	}

	public DocumentTreeView getTreeView() {
		return this;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	/**
	 * Shows the documents, numbered from first + 1.
	 */
	public void setDocuments(List<BsonEntry> documents, int first) {
		this.first = first;
		roots.clear();
		roots.addAll(isTableView() ? rows(documents) : documents);
		// Rebuilt because the table's columns come from the documents now in roots.
		showColumns();
	}

	/**
	 * Adds the documents of the set (e.g. a new, unsaved one) at the top.
	 */
	public void addDocument(RowSet documents) {
		List<BsonEntry> added = documents.getDocuments();
		// Columns are not rebuilt here, so fields that only the added documents have get no table
		// column until the next setDocuments. The row numbers of the existing documents move down.
		roots.addAll(0, isTableView() ? rows(added) : added);
		viewer.refresh();
	}

	private static List<DocumentRow> rows(List<BsonEntry> documents) {
		List<DocumentRow> rows = new ArrayList<>();
		documents.forEach(document -> rows.add(new DocumentRow(document)));
		return rows;
	}

	public void selectRow(int index) {
		// The index is into roots, which also holds rows the filter hides. An out-of-range index
		// is ignored.
		if (index >= 0 && index < roots.size()) {
			viewer.setSelection(new StructuredSelection(roots.get(index)), true);
		}
	}

	public void selectAll() {
		viewer.getTree().selectAll();
	}

	/** The documents on display. */
	public List<BsonEntry> getDocuments() {
		List<BsonEntry> documents = new ArrayList<>();
		roots.forEach(root -> documents.add(document(root)));
		return documents;
	}

	/** The selected documents, and the documents of selected fields. */
	public List<BsonEntry> getSelectedDocuments() {
		// Several selected fields of one document yield that document once, in selection order.
		Set<BsonEntry> selected = new LinkedHashSet<>();
		for (Object node : viewer.getStructuredSelection().toList()) {
			selected.add(node instanceof DocumentNode && !(node instanceof BsonEntry) ? ((DocumentNode) node).getDocument() : document(node));
		}
		return new ArrayList<>(selected);
	}

	/** The selected documents and fields, as documents and document nodes. */
	public List<DocumentNode> getSelectedNodes() {
		List<DocumentNode> nodes = new ArrayList<>();
		for (Object node : viewer.getStructuredSelection().toList()) {
			nodes.add(node instanceof DocumentRow ? document(node) : (DocumentNode) node);
		}
		return nodes;
	}

	/** The node shown at the point of the tree (in the table: its cell's field), or null. */
	public DocumentNode getNodeAt(int x, int y) {
		TreeItem item = viewer.getTree().getItem(new org.eclipse.swt.graphics.Point(x, y));
		if (item == null) {
			return null;
		}
		if (item.getData() instanceof DocumentRow) {
			// Finds the column whose cell bounds hold the point. A cell whose field is absent, or
			// a point outside every column, yields the row's document.
			for (int column = 0; column < viewer.getTree().getColumnCount(); column++) {
				if (item.getBounds(column).contains(x, y)) {
					DocumentNode field = ((ColumnRef) viewer.getTree().getColumn(column).getData()).findNode((DocumentRow) item.getData())
							.orElse(null);
					return field != null ? field : document(item.getData());
				}
			}
		}
		return item.getData() instanceof DocumentNode ? (DocumentNode) item.getData() : document(item.getData());
	}

	public void clear() {
		roots.clear();
		viewer.refresh();
	}

	/** Shows the changed node again (its row in the table). */
	public void refreshNode(DocumentNode node) {
		if (isTableView()) {
			// The table refreshes everything; its elements are rows, not field nodes.
			viewer.refresh();
		} else {
			viewer.refresh(node, true);
		}
	}

	private static BsonEntry document(Object root) {
		return root instanceof DocumentRow ? ((DocumentRow) root).getRootNode() : (BsonEntry) root;
	}

	/** Tree: key, value, type. Table: a column per top-level field of the documents shown. */
	private void showColumns() {
		Tree tree = viewer.getTree();
		// Redraw stays off while the columns are disposed and recreated, and is turned back on at
		// the end.
		tree.setRedraw(false);
		for (TreeColumn column : tree.getColumns()) {
			column.dispose();
		}
		if (isTableView()) {
			// Column order follows first appearance across the documents; for example, fields {a,
			// b} and then {b, c} give a, b, c.
			Set<String> names = new LinkedHashSet<>();
			for (Object root : roots) {
				document(root).getFields().forEach(field -> names.add(field.getName()));
			}
			for (String name : names) {
				ColumnRef ref = new ColumnRef(List.of(name));
				// Null when every document lacks the field or holds null for it.
				ref.setFieldType(columnType(name));
				TreeViewerColumn column = column(name, 150, element -> text(ref.findNode((DocumentRow) element).orElse(null)));
				column.getColumn().setData(ref);
				if (tableEditing != null) {
					column.setEditingSupport(tableEditing.create(viewer, ref));
				}
			}
		} else {
			column("Key", 220, this::keyText);
			column("Value", 320, element -> element instanceof BsonEntry ? summary((BsonEntry) element) : text((DocumentNode) element));
			column("Type", 110, element -> ((DocumentNode) element).getType().getDescription());
		}
		viewer.refresh();
		tree.setRedraw(true);
	}

	/** The type of the named field in the first document that has it with a value. */
	private FieldType columnType(String name) {
		for (Object root : roots) {
			DocumentNode field = document(root).getField(name);
			// Null values are skipped, so a leading null does not set the column type.
			if (field != null && field.getType() != FieldType.NULL) {
				return field.getType();
			}
		}
		return null;
	}

	private TreeViewerColumn column(String title, int width, java.util.function.Function<Object, String> text) {
		TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.LEFT);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.getColumn().setMoveable(true);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return text.apply(element);
			}
		});
		return column;
	}

	private String keyText(Object element) {
		if (element instanceof BsonEntry) {
			BsonEntry document = (BsonEntry) element;
			String location = document.getLocation();
			// Number is first + position in roots + 1; with first 20, the third document shows
			// "(23)". A document with a location shows the location instead.
			return location.isEmpty() ? "(" + (first + roots.indexOf(element) + 1) + ") " + idText(document) : location;
		}
		DocumentNode node = (DocumentNode) element;
		return node.isArrayElement() ? "[" + node.getName() + "]" : node.getName();
	}

	private String idText(BsonEntry document) {
		DocumentNode id = document.getIdField();
		// A document without an _id field shows "{ }".
		return id == null ? "{ }" : "{ _id: " + text(id) + " }";
	}

	/**
	 * Counts only direct fields, for example "{ 3 fields }", whatever their nesting.
	 */
	private static String summary(ColumnId object) {
		return "{ " + object.getFields().size() + " fields }";
	}

	/** What a cell shows for the node: a summary for objects and arrays, else the value as text. */
	private String text(DocumentNode node) {
		if (node == null) {
			return "";
		}
		// A value provider takes precedence over the summaries and the compact cut.
		Object provider = node.getProvider(FieldValueProviderIF.class);
		if (provider != null) {
			return String.valueOf(((FieldValueProviderIF) provider).getValue());
		}
		if (node instanceof ColumnId) {
			return summary((ColumnId) node);
		}
		if (node instanceof ArrayNode) {
			return "[ " + ((ArrayNode) node).getElements().size() + " elements ]";
		}
		String text = editUtil.valueAsText(node);
		int limit = displayMode.getSizeLimit();
		// Only scalar text is cut: with a limit of 10, a 25-character value shows its first 10
		// characters plus "...".
		return displayMode.isCompact() && text.length() > limit ? text.substring(0, limit) + "..." : text;
	}

	/** Documents are the roots; objects and arrays have their fields and elements below them. */
	private final class Content implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object input) {
			// The input is ignored; the current roots are always returned.
			return roots.toArray();
		}

		@Override
		public Object[] getChildren(Object parent) {
			if (parent instanceof ColumnId) {
				return ((ColumnId) parent).getFields().toArray();
			}
			return parent instanceof ArrayNode ? ((ArrayNode) parent).getElements().toArray() : new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			return element instanceof DocumentNode ? ((DocumentNode) element).getParent() : null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Builds the child array each time. Empty objects and arrays get no expander.
			return getChildren(element).length > 0;
		}
	}
}
