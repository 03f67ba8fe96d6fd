package t3.utils.exec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools of the documents view: primary for queries and edits, secondary for copy runs.
 */
public final class QueryExecutors {

	public static final ExecutorService primary = pool("query-primary");
	public static final ExecutorService secondary = pool("query-secondary");

	private QueryExecutors() {
	}

	private static ExecutorService pool(String name) {
		AtomicInteger count = new AtomicInteger();
		// The cached pool has no thread limit and ends threads that stay idle. Threads are named,
		// e.g. "query-primary-1".
		return Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, name + "-" + count.incrementAndGet());
			// Daemon threads do not keep the JVM running at exit.
			t.setDaemon(true);
			return t;
		});
	}
}
