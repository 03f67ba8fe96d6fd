package t3.sharing;

import java.util.Arrays;

import t3.utils.gui.icons.IconName;

/**
 * The kinds of resource that shared folders hold, with their icon and their name in JSON.
 */
public enum ResourceType {
	/**
	 * fromJsonString finds types by these names, so renaming one stops the old name from matching.
	 */
	BOOKMARK(IconName.FavoriteSelected, "bookmark"),
	MONGODB_CONNECTION(IconName.OpenConnectionsTreeConnection, "mongodb-connection"),
	SQL_CONNECTION(IconName.OpenConnectionsTreeDatabase, "sql-connection");

	private final IconName icon;
	private final String jsonType;

	ResourceType(final IconName icon, final String jsonType) {
		this.icon = icon;
		this.jsonType = jsonType;
	}

	public IconName getIcon() {
		return icon;
	}

	public String getJsonType() {
		return jsonType;
	}

	/** The type of the JSON name; null for an unknown one. */
	public static ResourceType fromJsonString(final String jsonType) {
		// The match is exact, case included; a null name matches nothing and gives null.
		return Arrays.stream(values()).filter(t -> t.jsonType.equals(jsonType)).findFirst().orElse(null);
	}
}
