package t3.utils.export.bsonimport;

import t3.utils.gui.OptionControl;

/**
 * A mongorestore option of the BSON import page.
 */
class RestoreUsersOption extends OptionControl {

	/**
	 * The page that owns the option, set once at construction.
	 */
	final BsonImportOptionsBase page;

	RestoreUsersOption(BsonImportOptionsBase page, String flag, String label, String help, boolean selected) {
		super(flag, label, help, selected);
		this.page = page;
	}
}
