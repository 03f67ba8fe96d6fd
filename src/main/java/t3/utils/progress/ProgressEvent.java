package t3.utils.progress;

/**
 * Collection of events specific to displaying user progress.
 */
public enum ProgressEvent {
    /**
     * Used as map keys for feature lookup, alongside EventType values.
     */
    SEARCH_IN_EXECUTED,
    QUERY_CODE_GENERATED,
    BULK_UPDATE
}
