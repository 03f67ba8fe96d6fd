package t3.utils.resources;

import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

/**
 * Resources (files, services, handles) that are released once when the program shuts down.
 */
public final class ResourceCleaner {

	private static final List<AutoCloseable> RESOURCES = new ArrayList<>();

	private ResourceCleaner() {
	}

	public static synchronized void register(final AutoCloseable resource) {
		RESOURCES.add(resource);
	}

	/**
	 * Closes every registered resource, the last registered first; a failure is only logged.
	 */
	public static synchronized void releaseAll() {
		// Resources are closed in reverse order of registration, so one registered after another
		// is closed before it.
		for (int i = RESOURCES.size() - 1; i >= 0; i--) {
			try {
				RESOURCES.get(i).close();
			} catch (final Exception e) {
				Logger.warn(e, "Could not release a resource");
			}
		}
		// A second call closes nothing again. Resources registered afterwards are closed by the
		// next call.
		RESOURCES.clear();
	}
}
