package app.veltavio.tosql;

/**
 * A column type under a name: the name of the field or column and its SQL type.
 */
public class BaseSqlTypeSpec {
	private final String name;
	private final SqlTypeSpec spec;

	/**
	 * Package-private, so specs are made only within this package.
	 */
	BaseSqlTypeSpec(final String name, final SqlTypeSpec spec) {
		this.name = name;
		this.spec = spec;
	}

	public String getName() {
		return name;
	}

	public SqlTypeSpec getSpec() {
		return spec;
	}
}
