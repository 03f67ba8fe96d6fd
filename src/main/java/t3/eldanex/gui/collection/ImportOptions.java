package t3.eldanex.gui.collection;

import org.bson.Document;

/**
 * The validation options of a collection: the validator document, the validation level
 * ("off", "strict", "moderate") and the validation action ("error", "warn").
 */
public class ImportOptions {
	public Document validator = new Document();
	public String validationLevel = "strict";
	public String validationAction = "error";
}
