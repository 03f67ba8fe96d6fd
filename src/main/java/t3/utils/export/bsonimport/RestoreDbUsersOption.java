package t3.utils.export.bsonimport;

/**
 * --restoreDbUsersAndRoles, which cannot be combined with --oplogReplay.
 */
class RestoreDbUsersOption extends RestoreUsersOption {

	RestoreDbUsersOption(BsonImportOptionsBase page, String flag, String label, String help, boolean selected) {
		// The clash with --oplogReplay is settled in CollectionOptionListener.
		super(page, flag, label, help, selected);
	}
}
