/*
 * A text-valued option for the oplog limit, with nothing beyond TextOption but its own type.
 */
package t3.utils.export.bsonimport;

/**
 * --oplogLimit &lt;seconds&gt;[:&lt;ordinal&gt;], used with --oplogReplay.
 */
class OplogLimitOption extends TextOption {

	OplogLimitOption(BsonImportOptionsBase page, String flag, String label, String help, boolean selected) {
		super(page, flag, label, help, selected);
	}
}
