package t3.utils;

import java.util.Objects;

/**
 * A command-line option of an external tool: its flag (e.g. "--drop") and an optional value.
 */
public class CommandOption {

	private final String name;
	private final String value;

	public CommandOption(String name) {
		this(name, null);
	}

	public CommandOption(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean hasValue() {
		return value != null;
	}

	@Override
	public boolean equals(Object o) {
		// equals calls name directly, so name must not be null; values are compared null-safely.
		return o instanceof CommandOption other && name.equals(other.name) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal options hash alike.
		return Objects.hash(name, value);
	}
}
