package t3.utils.connman;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.graphics.Color;

/**
 * The colours a connection is shown with in the tree: one for the connection itself and one per
 * database and folder key. Null means the default colour.
 */
public class ConnectionColors {

	private volatile Color color;
	private final Map<String, Color> colors = new ConcurrentHashMap<>();

	public Color get() {
		return color;
	}

	public void set(Color color) {
		this.color = color;
	}

	/**
	 * The colour of the object at the path (e.g. collection, index) below the folder with the key in
	 * the database; else of the nearest one above it that has a colour, else the connection's.
	 */
	public Color getColor(String databaseName, String key, String... path) {
		String name = databaseName + "\u0000" + key;
		Color found = colors.getOrDefault(name, color);
		for (String part : path) {
			name += "\u0000" + part;
			found = colors.getOrDefault(name, found);
		}
		return found;
	}

	public void setColor(Color color, String databaseName, String key) {
		if (color == null)
			colors.remove(databaseName + "\u0000" + key);
		else
			colors.put(databaseName + "\u0000" + key, color);
	}
}
