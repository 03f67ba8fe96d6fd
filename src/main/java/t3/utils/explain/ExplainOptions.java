package t3.utils.explain;

/**
 * Options of an explain command: the verbosity ("queryPlanner", "executionStats" or
 * "allPlansExecution").
 */
public class ExplainOptions {

	private final String verbosity;

	public ExplainOptions(String verbosity) {
		this.verbosity = verbosity;
	}

	public String getVerbosity() {
		return verbosity;
	}

	@Override
	public String toString() {
		// For example, "verbosity: executionStats".
		return "verbosity: " + verbosity;
	}
}
