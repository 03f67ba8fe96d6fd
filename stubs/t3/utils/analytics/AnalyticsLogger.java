/*
 * Stand-in for the usage analytics service of the profiler, which this machine lacks: events are
 * only written to the log.
 */
package t3.utils.analytics;

import org.pmw.tinylog.Logger;

public enum AnalyticsLogger {
	INSTANCE;

	public void logQueryProfilerOnSuccess() {
		Logger.debug("Usage event: query profiler switched on");
	}

	public void logQueryProfilerOffSuccess() {
		Logger.debug("Usage event: query profiler switched off");
	}
}
