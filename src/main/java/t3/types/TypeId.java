package t3.types;

/**
 * The kind of a stored object, e.g. of a task.
 */
public interface TypeId {

	String name();
}
