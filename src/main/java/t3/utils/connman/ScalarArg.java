package t3.utils.connman;

/**
 * The definition of a view as listed by the server: its name and the collection or view it is
 * defined on.
 */
public class ScalarArg {

	/**
	 * Public final fields, set once in the constructor and never changed.
	 */
	public final String name;
	public final String source;

	public ScalarArg(String name, String source) {
		this.name = name;
		this.source = source;
	}
}
