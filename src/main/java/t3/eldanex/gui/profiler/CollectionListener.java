package t3.eldanex.gui.profiler;

/**
 * Re-runs the profiler query when another collection is picked in the collection combo, as a new
 * time window does.
 */
class CollectionListener extends DurationListener {

    /**
     * Adds nothing to DurationListener, so a collection change re-runs the query just as a
     * duration change does.
     */
    CollectionListener(ProfilerFilterPanel panel) {
        super(panel);
    }
}
