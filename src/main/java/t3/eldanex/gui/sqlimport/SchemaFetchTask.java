/*
 * Fetches schema metadata for a list of tables and then for a list of SQL queries, reporting each
 * step to a progress listener. A failing step is logged and reported as failed, and the run goes
 * on. Setting cancelled stops the run after the current step with an InterruptedException.
 */
package t3.eldanex.gui.sqlimport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.pmw.tinylog.Logger;

import t3.utils.connman.ConnectionEventListener;

class SchemaFetchTask implements Callable {

	private final t3.utils.importmodel.SchemaSource schemaSource;
	private final List tables;
	private final List queries;
	private final ConnectionEventListener progress;
	volatile boolean cancelled = false;

	public SchemaFetchTask(t3.utils.importmodel.SchemaSource schemaSource, List tables, List queries, ConnectionEventListener progress) {
		this.schemaSource = schemaSource;
		this.tables = tables;
		this.queries = queries;
		this.progress = progress;
	}

	public Void fetchMetadata() throws InterruptedException {
		List steps = new ArrayList();
		for (t3.veltavio.CodeResult table : (List<t3.veltavio.CodeResult>) tables) {
			steps.add(new FetchStep("Fetching schema for table " + table.getTableName(), () -> {
				schemaSource.fetchSchema(table);
			}));
		}
		for (int i = 0; i < queries.size(); i++) {
			String query = (String) queries.get(i);
			// Queries are numbered from one, so the second of three reads "query 2 of 3".
			steps.add(new FetchStep(String.format("Fetching query result metadata (query %d of %d)", i + 1, queries.size()), () -> {
				schemaSource.fetchQueryMetadata(query);
			}));
		}

		for (FetchStep step : (List<FetchStep>) steps) {
			progress.begin(step.description);
			try {
				step.task.run();
				progress.succeed();
			} catch (Exception e) {
				Logger.error(e);
				progress.fail();
			}
			// The flag is checked only after a step ends, so a running fetch is not cut short, and
			// complete is not reported after a cancel.
			if (cancelled) {
				throw new InterruptedException();
			}
		}
		progress.complete();
		return null;
	}

	@Override
	public Object call() throws Exception {
		return fetchMetadata();
	}

}
