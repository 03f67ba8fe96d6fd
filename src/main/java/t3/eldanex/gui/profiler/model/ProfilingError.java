package t3.eldanex.gui.profiler.model;

import org.eclipse.jface.viewers.StyledString;

/**
 * The profiler's messages: its info message, profiling off, and why the status could not be read
 * or set.
 */
public enum ProfilingError {
    /**
     * Not an error but the info line of the results; its 100 ms matches the millis > 100 of
     * ProfilingStatusParser.defaultDocument().
     */
    QUERY_PROFILER_INFO_MESSAGE("Queries over 100 ms"),
    OFF("The database profiler is off. Switch it on to collect slow queries of this database."),
    UNSUPPORTED("The server does not support the database profiler."),
    NO_PERMISSION("You have no permission to use the database profiler of this database."),
    UNABLE_TO_GET_PROFILING_STATUS("Unable to get the profiler status."),
    UNABLE_TO_SET_PROFILING_STATUS("Unable to set the profiler status.");

    private final String message;

    ProfilingError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** The message as the status banner shows it. */
    public StyledString getStyledFullMessage() {
        // The whole message as plain text, with no style ranges.
        return new StyledString(message);
    }
}
