package t3.utils.importmodel;

import t3.utils.export.ExportOptionType;
import t3.utils.query.QueryDefinition;

/**
 * An import unit: the documents that its query makes from its root dataset (and the datasets of
 * its catalog), the collection they go to, and what happens to the collection's documents.
 */
public class DataItem {

	private final ColumnItem node;
	private final ImportCatalog catalog;
	private final QueryDefinition definition;
	private String text;
	/**
	 * New units insert with a new id when an id clashes, until setExportOption changes it.
	 */
	private ExportOptionType exportOption = ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH;

	public DataItem(final ColumnItem node, final ImportCatalog catalog, final QueryDefinition definition, final String collection) {
		this.node = node;
		this.catalog = catalog;
		this.definition = definition;
		// The collection name is kept in text; setText renames the target.
		this.text = collection;
	}

	public ColumnItem getNode() {
		return node;
	}

	public ImportCatalog getCatalog() {
		return catalog;
	}

	public QueryDefinition getDefinition() {
		return definition;
	}

	/** The name of the target collection. */
	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public ExportOptionType getExportOption() {
		return exportOption;
	}

	public void setExportOption(final ExportOptionType exportOption) {
		this.exportOption = exportOption;
	}
}
