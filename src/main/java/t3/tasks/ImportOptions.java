/*
 * Keeps the given flags in an EnumSet, so duplicates collapse; with no flags given, has is false
 * for every flag.
 */
package t3.tasks;

import java.util.EnumSet;
import java.util.Set;

/**
 * The flags of a tool import.
 */
public class ImportOptions {

	private final Set<ImportFlag> flags = EnumSet.noneOf(ImportFlag.class);

	public ImportOptions(ImportFlag... flags) {
		this.flags.addAll(java.util.List.of(flags));
	}

	public boolean has(ImportFlag flag) {
		return flags.contains(flag);
	}
}
