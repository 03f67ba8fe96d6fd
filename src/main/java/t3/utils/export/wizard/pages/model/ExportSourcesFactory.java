package t3.utils.export.wizard.pages.model;

/**
 * Empty export source sets for the kind of query a view shows.
 */
public final class ExportSourcesFactory {

	private ExportSourcesFactory() {
	}

	/**
	 * Only the query label differs; every source starts null.
	 */
	public static ExportSources forFind() {
		return new ExportSources("Find query");
	}

	public static ExportSources forAggregate() {
		return new ExportSources("Aggregation query");
	}
}
