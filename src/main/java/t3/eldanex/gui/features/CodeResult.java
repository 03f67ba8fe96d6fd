/*
 * Maps three progress events to the feature each one marks as used. Map.of makes the map
 * unmodifiable.
 */
package t3.eldanex.gui.features;

import java.util.Map;

import t3.utils.progress.ProgressEvent;

/**
 * Which event marks which feature as used.
 */
public final class CodeResult {

	public static final Map<Enum, QueryListener> featuresByEvent = Map.of(
			ProgressEvent.SEARCH_IN_EXECUTED, QueryListener.SEARCH_IN,
			ProgressEvent.QUERY_CODE_GENERATED, QueryListener.QUERY_CODE,
			ProgressEvent.BULK_UPDATE, QueryListener.BULK_UPDATE);

	/**
	 * Private, so the holder is never instantiated.
	 */
	private CodeResult() {
	}
}
