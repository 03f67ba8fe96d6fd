package t3.utils.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.utils.NamedThread;

/**
 * The one thread that writes to the local history databases, so their writes run in order.
 */
public final class DBExecutor {

	/**
	 * The single thread runs tasks one at a time in submission order.
	 */
	public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(NamedThread.factory("DBExecutor"));

	private DBExecutor() {
	}
}
