package t3.utils.document;

/**
 * Gives the value shown for a field in place of its stored value (e.g. a size as "1.5 KB").
 */
@FunctionalInterface
public interface FieldValueProviderIF {

	/**
	 * Attached to a node with DocumentNode.setProvider, using this interface as the kind.
	 */
	Object getValue();
}
