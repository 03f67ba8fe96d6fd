/*
 * Adds a label, an alias and a hint to the base spec built from a name and a SqlTypeSpec; only the
 * constructor sets them.
 */
package app.veltavio.tosql;

public class NamedSqlTypeSpec extends BaseSqlTypeSpec {
	private String label;
	private String alias;
	private String hint;

	NamedSqlTypeSpec(String name, SqlTypeSpec spec, String label, String alias, String hint) {
		super(name, spec);
		this.label = label;
		this.alias = alias;
		this.hint = hint;
	}

	public String getLabel() {
		return label;
	}
	public String getAlias() {
		return alias;
	}
	public String getHint() {
		return hint;
	}
}
