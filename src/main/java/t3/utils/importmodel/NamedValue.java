package t3.utils.importmodel;

/**
 * A value known by its name.
 */
public class NamedValue implements NodeValue {

	private final String name;

	/**
	 * Also the base of TableValue and StringValue, which add what they read.
	 */
	public NamedValue(final String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
