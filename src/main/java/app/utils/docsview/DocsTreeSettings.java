/*
 * Stores per-page tree view settings under the "docsview.settings.tree" store. Each key is the
 * job's prefix plus the page's cache key, and it is empty when the page has no cache key. Stored
 * payloads are parsed back into TreeViewSettings.
 */
package app.utils.docsview;

import java.util.Optional;

import t3.utils.document.RowSet;

public class DocsTreeSettings extends AbstractDocsPropertyStore {

	DocsTreeSettings() {
		super("docsview.settings.tree");
	}

	@Override
	protected Optional findKey(final Job job, final Object page) {
		// The page must be a RowSet; any other object causes a ClassCastException.
		return findPrefixedValue(job, (RowSet) page);
	}

	protected Optional findPrefixedValue(final Job job, final RowSet stats) {
		// For example, prefix "db1." and cache key "users" give the key "db1.users".
		return stats.getCacheKey().map(s -> job.getPrefix() + s);
	}

	@Override
	protected ViewState parseValue(final String payload) {
		return createSettings(payload);
	}

	protected TreeViewSettings createSettings(final String payload) {
		return TreeViewSettings.parse(payload);
	}
}
