/*
 * Fixed set of preference category identities and their names. The name doubles as the search key,
 * lowercased by PreferencesBuilder, and as the title given to the color panels. getDisplayString
 * reports the separate display string. CategoryIndex.findCategory matches nodes to these constants
 * by enum identity.
 */
package t3.utils.gui.preferences.categories;

public enum SettingsCategory implements CategoryInfo{

	PROFILE_AND_LICENSE ("Profile and license"),

	APPEARANCE_AND_BEHAVIOR ("Appearance and behavior", "Appearance and behavior"),
	APPEARANCE ("Appearance"),
	NOTIFICATIONS ("Notifications"),
	COLORS ("Colors"),
	JSON_VIEW_EDITORS ("JSON view/Editors"),
	TABLE_VIEW ("Table view"),
	TREE_VIEW ("Tree view"),

	TOOLS("Tools"),
	INTELLISHELL("IntelliShell"),

	BEHAVIOR("Behavior"),

	AIHELPER("AI Helper"),
	EXPORT("Export"),
	VISUAL_QUERY_BUILDER("Visual query builder"),
	MIGRATION("Migration"),

	EXTERNAL_TOOLS("External tools"),
	MONGODB_TOOLS("MongoDB tools"),
	JDBC_DRIVERS("JDBC drivers"),

	TEAM_SHARING("Team Sharing"),
	COLLECTION_HISTORY("Collection History"),
	BACKGROUND_OPERATIONS("Background operations"),
	KEYMAP("Keymap"),
	ONLINE("Online"),

	ADVANCED_SETTINGS("Advanced settings"),
	NETWORK("Network"),
	SECURITY("Security"),
	LEGACY_UUID("Legacy UUID"),
	SSH("SSH Profiles"),

	;

	private final String categoryName;
	private final String displayString;

	/**
	 * The one-argument form uses the name as the display string too.
	 */
	SettingsCategory(String name){
		this.categoryName = name;
		displayString = name;
	}

	SettingsCategory(String name, String displayString){
		this.categoryName = name;
		this.displayString = displayString;
	}

	@Override
	public String getCategoryName(){
		return this.categoryName;
	}

	@Override
	public String getDisplayString(){
		return displayString;
	}

}
