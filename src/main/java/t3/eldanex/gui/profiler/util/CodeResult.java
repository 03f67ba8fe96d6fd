package t3.eldanex.gui.profiler.util;

/**
 * The user's profiling privileges on a database as bit flags; ALL_ACTIONS holds the others but
 * NO_ACCESS.
 */
public final class CodeResult {
    public static final byte NO_ACCESS = 1;
    public static final byte READ_PROFILE = 2;
    public static final byte ENABLE_PROFILER = 4;
    /**
     * Equals 6; NO_ACCESS has a bit of its own, so canRead and canEnable are both false for it.
     */
    public static final byte ALL_ACTIONS = READ_PROFILE | ENABLE_PROFILER;

    private CodeResult() {
    }

    /** May read system.profile. */
    public static boolean canRead(byte flags) {
        return (flags & READ_PROFILE) != 0;
    }

    /** May switch profiling on and off. */
    public static boolean canEnable(byte flags) {
        return (flags & ENABLE_PROFILER) != 0;
    }
}
