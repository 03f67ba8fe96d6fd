package t3.utils.document;

/**
 * Gives the text a view shows for a field in place of its value (e.g. a byte count as "1.5 MB").
 * It is attached to the field with {@link DocumentNode#setProvider(Class, Object)}.
 */
@FunctionalInterface
public interface HashtagResolver {

	String resolve();
}
