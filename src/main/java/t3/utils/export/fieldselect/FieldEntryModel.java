package t3.utils.export.fieldselect;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the field table.
 */
public class FieldEntryModel {

	/**
	 * The viewer's input. The list is handed out itself, and scan() replaces its contents.
	 */
	private final List<FieldEntry> entries = new ArrayList<>();

	public List<FieldEntry> getEntries() {
		return entries;
	}
}
