package t3.model;

/**
 * What a shared item is: its kind and name.
 */
public class ItemContext {

	/**
	 * Both fields are final; neither is checked for null.
	 */
	public final String kind;
	public final String name;

	public ItemContext(String kind, String name) {
		this.kind = kind;
		this.name = name;
	}
}
