package app.utils.docsview;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import org.apache.commons.lang3.StringUtils;

import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;
import t3.utils.document.RowSet;
import t3.utils.props.ResultSource;

/**
 * The tree/table area of the documents view, with its search bar on top.
 */
public class DocumentsViewer extends Composite {

	private final SearchBar searchBar;
	private Job job;
	private ReadOnlyAware owner;
	private TreeViewSettings settings;
	private Tree tree;
	private boolean editable;
	private ResultSource viewType = ResultSource.TREE_VIEW;
	private DisplayMode displayMode = DisplayMode.OFF;

	public DocumentsViewer(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		searchBar = new SearchBar(this, 0);
		searchBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * The documents of a results view: one row per document; in the tree view its fields below it.
	 * Layouts are kept in the settings, for the context of the job.
	 */
	public DocumentsViewer(Composite parent, Job job, ReadOnlyAware owner, TreeViewSettings settings) {
		this(parent, 0);
		this.job = job;
		this.owner = owner;
		this.settings = settings;
		tree = new Tree(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	public SearchBar getSearchBar() {
		return searchBar;
	}

	/**
	 * editable: documents may be changed here; showSearchBar: the search bar is shown from the
	 * start; viewType: the view the documents open in.
	 */
	public void configure(boolean editable, boolean showSearchBar, boolean unused, ResultSource viewType, DisplayMode displayMode) {
		this.editable = editable;
		this.viewType = viewType;
		this.displayMode = displayMode;
		searchBar.setActive(showSearchBar);
	}

	/**
	 * Compact mode cuts the texts of documents to the mode's size limit.
	 */
	public void applyDisplayMode(DisplayMode displayMode) {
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

	public void setViewType(ResultSource viewType) {
		this.viewType = viewType;
	}

	public Tree getTree() {
		return tree;
	}

	/**
	 * Shows the documents, numbered from first + 1.
	 */
	public void setDocuments(List<BsonEntry> documents, int first) {
		tree.removeAll();
		for (BsonEntry document : documents) {
			addItem(document, "(" + (++first) + ")", -1);
		}
	}

	/**
	 * Adds the documents of the set (e.g. a new, unsaved one) at the top.
	 */
	public void addDocument(RowSet documents) {
		int index = 0;
		for (BsonEntry document : documents.getDocuments()) {
			addItem(document, document.newlyAdded ? "(new)" : "", index++);
		}
	}

	public void selectRow(int index) {
		if (index >= 0 && index < tree.getItemCount()) {
			tree.setSelection(tree.getItem(index));
		}
	}

	public List<BsonEntry> getSelectedDocuments() {
		List<BsonEntry> selected = new ArrayList<>();
		for (TreeItem item : tree.getSelection()) {
			while (item.getParentItem() != null) {
				item = item.getParentItem();
			}
			if (!selected.contains(item.getData())) {
				selected.add((BsonEntry) item.getData());
			}
		}
		return selected;
	}

	public void clear() {
		tree.removeAll();
	}

	private void addItem(BsonEntry document, String label, int index) {
		Document doc = DocumentConverter.convert(document);
		TreeItem item = index < 0 ? new TreeItem(tree, SWT.NONE) : new TreeItem(tree, SWT.NONE, index);
		item.setData(document);
		item.setText(StringUtils.join(label, " ", cut(doc.toJson())).trim());
		if (isTreeView()) {
			for (String key : doc.keySet()) {
				Object value = doc.get(key);
				new TreeItem(item, SWT.NONE).setText(key + " : " + cut(value instanceof Document ? ((Document) value).toJson() : String.valueOf(value)));
			}
		}
	}

	private String cut(String text) {
		int limit = displayMode.getSizeLimit();
		return displayMode.isCompact() && text.length() > limit ? text.substring(0, limit) + "..." : text;
	}
}
