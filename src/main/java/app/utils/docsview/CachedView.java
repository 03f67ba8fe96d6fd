package app.utils.docsview;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The documents view of a result: tree, table or JSON view of the current page, with a query
 * bar, a search bar, paging and a toolbar. Its toolbar, paging and view buttons act through the
 * members below; a concrete view supplies the behaviour.
 */
public abstract class CachedView extends Composite implements ReadOnlyAware, t3.utils.docsview.results.ResultsView {

	/**
	 * The constructor sets none of these, so they stay null until the concrete view assigns them.
	 */
	protected DocumentTreeView documentsView;
	protected QueryBar queryBar;
	protected DocsPanel resultsView;
	protected ToolItem readOnlyItem;

	/** JSON format choice of the JSON view: mongo shell, pure, compact, mongoexport, canonical. */
	protected Button shellFormatButton;
	protected Button pureJsonButton;
	protected Button compactJsonButton;
	protected Button exportJsonButton;
	protected Button canonicalJsonButton;

	protected CachedView(Composite parent, int style) {
		super(parent, style);
	}

	public abstract void showFirstPage();

	public abstract void showPreviousPage();

	public abstract void showNextPage();

	public abstract void showLastPage();

	public abstract void reload();

	public abstract void refresh();

	public abstract void addDocument();

	public abstract void removeSelectedDocuments();

	public abstract void exportDocuments();

	public abstract void adjustView();

	public abstract void apply();

	public abstract void commitEdits();

	public abstract void finishEditing(boolean commit);

	public abstract void copySelection(CopyFormat format);

	/**
	 * Remembers the selection of the view on display, so the next view can select the same
	 * documents.
	 */
	public abstract void storeSelection();

	/**
	 * The mode chosen on the view buttons.
	 */
	public abstract ViewMode getSelectedViewMode();

	public abstract void setViewMode(ViewMode mode);

	public abstract void showTreeView();

	public abstract void showTableView();

	public abstract void showJsonView();

	/**
	 * True while something (e.g. a view or a read-only connection) forbids writes whatever the
	 * read-only button says.
	 */
	public abstract boolean hasReadOnlyRestriction();

	public abstract void notifyReadOnlyRestriction();

	public abstract void setReadOnly(boolean readOnly, boolean restricted);

	public abstract void updateToolbarState();

	/** The documents a page: the default of the settings, unless the view has its own. */
	@Override
	public int getCount() {
		// Concrete views override this to use their own page size.
		return t3.utils.props.ResultSourceRegistry.getInstance().getDefaultCount();
	}

	/** The view the documents are shown in: the default of the settings, unless the view has its own. */
	@Override
	public t3.utils.props.ResultSource getResultSource() {
		// Concrete views override this to use their own view.
		return t3.utils.props.ResultSourceRegistry.getInstance().getDefaultSource();
	}

	/**
	 * Puts the read-only button back to the view's state.
	 */
	public void resetReadOnlyButton() {
		// readOnlyItem must be assigned before this is called; its selection is set to
		// isReadOnly().
		readOnlyItem.setSelection(isReadOnly());
	}
}
