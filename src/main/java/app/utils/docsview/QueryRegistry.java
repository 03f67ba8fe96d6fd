package app.utils.docsview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

/**
 * Keeps, per owner (a view or panel), the runs it started that have not ended yet.
 */
public final class QueryRegistry {

	/**
	 * Weak keys: an owner's entry goes away once nothing else holds the owner.
	 */
	private static final Map<Object, List<Future>> RUNNING = new WeakHashMap<>();

	private QueryRegistry() {
	}

	/**
	 * Entries of runs that have ended are dropped whenever the owner registers a new one.
	 */
	public static synchronized void register(Object owner, Object task, Future future, DocQuery docQuery) {
		List<Future> futures = RUNNING.computeIfAbsent(owner, k -> new ArrayList<>());
		futures.removeIf(Future::isDone);
		futures.add(future);
	}
}
