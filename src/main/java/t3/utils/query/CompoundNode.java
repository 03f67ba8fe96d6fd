package t3.utils.query;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.Pair;

/**
 * An object: its fields in order, each a name and its part.
 */
public class CompoundNode extends ScalarArg {

	private final List<Pair<String, ScalarArg>> arguments = new ArrayList<>();

	public List<Pair<String, ScalarArg>> getArguments() {
		// The live list: callers add fields to it, and its order is the field order.
		return arguments;
	}
}
