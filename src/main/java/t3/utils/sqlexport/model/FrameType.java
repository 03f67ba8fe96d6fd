package t3.utils.sqlexport.model;

/**
 * The kind of a field frame; the data masking fields are all of one kind.
 */
public enum FrameType {
	/**
	 * The one kind every frame has.
	 */
	DEFAULT
}
