/*
 * Stand-in for the usage analytics service, which this machine lacks: events are only written to
 * the log.
 */
package t3.utils.analytics;

import org.pmw.tinylog.Logger;

public enum EventDispatcher {
	INSTANCE;

	public void logCollectionHistoryEnabledViaPrefTabGlobally() {
		Logger.debug("Usage event: Collection History enabled in the preferences");
	}

	public void logQueryProfilerOnSuccess() {
		Logger.debug("Usage event: query profiler switched on");
	}

	public void logQueryProfilerOffSuccess() {
		Logger.debug("Usage event: query profiler switched off");
	}
}
