package t3.utils.mapping.query;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * One call of a query chain, such as aggregate(pipeline, options): a name and its arguments.
 */
public class PipelineStage {
	private final String name;
	private final Object[] arguments;

	public PipelineStage(String name, Object... arguments) {
		this.name = name;
		// An explicit null array becomes an empty one, so arguments is never null.
		this.arguments = arguments == null ? new Object[0] : arguments;
	}

	public String getName() {
		return name;
	}

	/**
	 * The argument at the index if it is of the given type, else null.
	 */
	public Object getArgument(int index, Class type) {
		// An out-of-range index and a null argument both give null, since isInstance(null) is
		// false.
		if (index < 0 || index >= arguments.length || !type.isInstance(arguments[index])) {
			return null;
		}
		return arguments[index];
	}

	/**
	 * A stage needs a name, and none of its arguments may be missing.
	 */
	public boolean isValid() {
		return name != null && !name.isBlank() && Arrays.stream(arguments).allMatch(Objects::nonNull);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		PipelineStage that = (PipelineStage) obj;
		// Arrays.equals compares elements with equals, one level deep. Nested arrays therefore
		// compare by identity.
		return Objects.equals(name, that.name) && Arrays.equals(arguments, that.arguments);
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal stages hash alike.
		return 31 * Objects.hashCode(name) + Arrays.hashCode(arguments);
	}

	@Override
	public String toString() {
		return name + "(" + Arrays.stream(arguments).map(String::valueOf).collect(Collectors.joining(", ")) + ")";
	}
}
