/*
 * Each saved task kind carries the label the user reads, returned through TypeId.getLabel.
 */
package t3.task.common;

import t3.types.TypeId;

/**
 * The kinds of saved tasks.
 */
public enum ImportJobType implements TypeId {
	BSON_FOLDER_IMPORT("Import mongodump folder"),
	INTELLISHELL_SCRIPT("IntelliShell Script");

	private final String label;

	ImportJobType(final String label) {
		this.label = label;
	}

	@Override
	public String getLabel() {
		return label;
	}
}
