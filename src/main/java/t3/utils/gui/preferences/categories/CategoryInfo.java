package t3.utils.gui.preferences.categories;

/**
 * SettingsCategory implements this; CategoryIndex.findCategory matches nodes by equality on it.
 */
public interface CategoryInfo {

	//Defines the name of the category
	public String getCategoryName();
	
	//Defines the display name of the category
	public String getDisplayString();
}
