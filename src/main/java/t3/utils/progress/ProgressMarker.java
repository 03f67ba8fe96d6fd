/*
 * Singleton that turns named user milestones into ProgressEvent values and forwards each to a
 * single ProgressListener, which ProgressTracker sets to itself during initialize.
 */
package t3.utils.progress;

/**
 * Marks progress of the user by indirectly calling {@link ProgressListener}.
 */
public enum ProgressMarker {
    INSTANCE;

    private ProgressListener listener;

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    private void mark(ProgressEvent event) {
        // Throws NullPointerException if setListener has not been called yet.
        listener.receive(event);
    }

    public void markBulkUpdate() {
        mark(ProgressEvent.BULK_UPDATE);
    }

    public void markQueryCodeGenerated() {
        mark(ProgressEvent.QUERY_CODE_GENERATED);
    }

    public void markQuerySearchInExecuted() {
        mark(ProgressEvent.SEARCH_IN_EXECUTED);
    }
}
