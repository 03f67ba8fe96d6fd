package t3.utils.importmodel;

/**
 * What an import dataset reads: a table, a query, or something named only.
 */
public interface NodeValue {
	/**
	 * The base of the dataset name; ImportCatalog adds a suffix when it clashes.
	 */
	String getName();
}
