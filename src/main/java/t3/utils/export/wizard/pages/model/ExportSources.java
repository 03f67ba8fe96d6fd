package t3.utils.export.wizard.pages.model;

import java.util.function.BooleanSupplier;

import t3.utils.export.location.CollectionSource;
import t3.utils.export.location.CursorSource;
import t3.utils.export.location.ExportSource;
import t3.utils.export.location.SelectedDocumentsSource;

/**
 * The sources an export from a documents view may read: the query, the selected documents, the
 * current cursor and the whole collection. A source left null is not offered; selection and cursor
 * are offered only while their supplier allows it (a licensed feature).
 */
public class ExportSources {

	public final String queryLabel;
	public ExportSource querySource;
	public SelectedDocumentsSource selectionSource;
	/**
	 * False by default, so selection and cursor stay hidden until a supplier is set.
	 */
	public BooleanSupplier selectionAvailable = () -> false;
	public CursorSource cursorSource;
	public BooleanSupplier cursorAvailable = () -> false;
	public CollectionSource collectionSource;

	/**
	 * Not public; instances come from ExportSourcesFactory.
	 */
	ExportSources(String queryLabel) {
		this.queryLabel = queryLabel;
	}
}
