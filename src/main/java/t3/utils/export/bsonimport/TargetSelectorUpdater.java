package t3.utils.export.bsonimport;

import t3.utils.export.TargetSelectorListener;

/**
 * Checks the page again once its target selector shows the (new) target.
 */
class TargetSelectorUpdater implements TargetSelectorListener {

	final BsonImportOptionsBase page;

	TargetSelectorUpdater(BsonImportOptionsBase page) {
		this.page = page;
	}

	@Override
	public void onRefresh(Object selector) {
		// Checks again on every refresh, since a new target can add or clear errors.
		page.updateValidation();
	}
}
