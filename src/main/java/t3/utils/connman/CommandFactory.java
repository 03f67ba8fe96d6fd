package t3.utils.connman;

import org.bson.Document;

/**
 * Makes a database command, e.g. the create command of a view.
 */
public interface CommandFactory {

	/**
	 * Each call gives the command document to run on a database.
	 */
	Document createCommand();
}
