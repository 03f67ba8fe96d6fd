package t3.utils.props;

/**
 * Type of a generated _id value.
 */
public enum IdType {
	/**
	 * Stored by constant name, so renaming a constant makes stored values fail to parse in
	 * getIdType.
	 */
	OBJECT_ID,
	STRING_OBJECT_ID,
	UUID,
	STRING_UUID
}
