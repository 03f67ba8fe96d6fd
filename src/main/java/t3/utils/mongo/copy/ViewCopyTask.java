package t3.utils.mongo.copy;

import java.util.List;
import java.util.function.BiConsumer;

import org.bson.Document;

import app.utils.docsview.StatefulTask;
import t3.utils.connman.Connection2;
import t3.utils.connman.ViewSource;

/**
 * Creates the source's views on the target database with the same collection and pipeline. A single
 * view takes the given name (when there is one); several keep their own names. The outcome goes to
 * the consumer as (error, null) or (null, message).
 */
public class ViewCopyTask extends StatefulTask {

	private final Connection2 target;
	private final ViewSource source;
	private final String toDbName;
	private final String viewName;
	private final BiConsumer<Throwable, String> onResult;

	private volatile long copied;

	public ViewCopyTask(Connection2 target, ViewSource source, String toDbName, String viewName,
			BiConsumer<Throwable, String> onResult) {
		this.target = target;
		this.source = source;
		this.toDbName = toDbName;
		this.viewName = viewName;
		this.onResult = onResult;
	}

	@Override
	public void run() {
		started = true;
		try {
			List<String> views = source.getViews();
			for (String view : views) {
				if (cancelled)
					break;
				Document info = source.getConnection().getDatabase(source.getDatabase())
						.listCollections().filter(new Document("name", view).append("type", "view")).first();
				if (info == null)
					throw new IllegalArgumentException("View '" + view + "' not found in " + source.getDatabase());
				Document options = info.get("options", Document.class);
				String name = views.size() == 1 && viewName != null ? viewName : view;
				target.getDatabase(toDbName).createView(name, options.getString("viewOn"),
						options.getList("pipeline", Document.class));
				copied++;
			}
		} catch (Exception e) {
			finished = true;
			onResult.accept(e, null);
			return;
		}
		finished = true;
		onResult.accept(null, copied + (copied == 1 ? " view copied." : " views copied."));
	}

	@Override
	public long getTotal() {
		return source.getViews().size();
	}

	@Override
	public long getProgress() {
		return copied;
	}
}
