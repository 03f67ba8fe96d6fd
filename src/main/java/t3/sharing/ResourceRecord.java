package t3.sharing;

import t3.utils.gui.icons.IconName;

/**
 * A resource of a shared folder (a connection, a bookmark or a folder) with its content.
 */
public interface ResourceRecord {

	String getName();

	ResourceType getType();

	String getUuid();

	/** When it last changed, as the user reads it; "" when unknown. */
	String getLastModified();

	/**
	 * Folders are told apart here; ResourceType lists no folder kind.
	 */
	boolean isFolder();

	IconName getIcon();

	/** The resource itself, as text (e.g. JSON). */
	String getContent();
}
