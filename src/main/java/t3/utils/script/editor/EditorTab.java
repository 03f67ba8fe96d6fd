package t3.utils.script.editor;

import t3.eldanex.gui.snapshot.DocumentSnapshot;
import t3.model.ConnectionKey;

/**
 * A tab of a document editor: it shows the document one way and makes a new snapshot of it from
 * what was edited.
 */
public interface EditorTab {

	/**
	 * A new snapshot built from what was edited in this tab.
	 */
	DocumentSnapshot toDocument();

	ConnectionKey getContentType();
}
