package t3.task.common;

import t3.types.TypeId;

/**
 * The kinds of tasks.
 */
public enum ImportJobType implements TypeId {
	BSON_FOLDER_IMPORT
}
