package t3.eldanex.gui.profiler.model;

/**
 * The profiling settings of a database as the server reports them.
 */
public class ProfilingStatus {
    private final boolean enabled;

    /**
     * Only on or off is kept, not whether the level was 1 or 2.
     */
    public ProfilingStatus(boolean enabled) {
        this.enabled = enabled;
    }

    /** True at profiling level 1 or 2. */
    public boolean isEnabled() {
        return enabled;
    }
}
