package t3.utils.export.bsonimport;

import t3.utils.CommandOption;
import t3.utils.gui.OptionControl;

/**
 * An option passed with a fixed value, e.g. --writeConcern {w:0}.
 */
class WriteConcernOption extends OptionControl {

	private final String value;

	WriteConcernOption(BsonImportOptionsBase page, String flag, String label, String help, boolean selected, String value) {
		super(flag, label, help, selected);
		this.value = value;
	}

	@Override
	public CommandOption getOption() {
		// Always the value fixed at construction, e.g. {w:0}; the user types nothing.
		return new CommandOption(flag, value);
	}
}
