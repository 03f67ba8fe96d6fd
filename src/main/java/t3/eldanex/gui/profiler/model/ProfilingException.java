package t3.eldanex.gui.profiler.model;

/**
 * The profiling status could not be read or set; the code tells why.
 */
public class ProfilingException extends RuntimeException {
    private final ProfilingError code;

    public ProfilingException(ProfilingError code) {
        // getMessage() gives the same text as the code's message.
        super(code.getMessage());
        this.code = code;
    }

    public ProfilingError getCode() {
        return code;
    }
}
