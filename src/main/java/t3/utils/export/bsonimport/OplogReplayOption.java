package t3.utils.export.bsonimport;

/**
 * --oplogReplay, which cannot be combined with --restoreDbUsersAndRoles and is needed by
 * --oplogLimit.
 */
class OplogReplayOption extends RestoreUsersOption {

	OplogReplayOption(BsonImportOptionsBase page, String flag, String label, String help, boolean selected) {
		// Its clashes are settled by the listeners, not by this class.
		super(page, flag, label, help, selected);
	}
}
