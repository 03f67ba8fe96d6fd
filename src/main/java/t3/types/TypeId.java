package t3.types;

/**
 * The type of a saved object, such as the kind of a task.
 */
public interface TypeId {

	/** The type's name as the user reads it. */
	String getLabel();
}
