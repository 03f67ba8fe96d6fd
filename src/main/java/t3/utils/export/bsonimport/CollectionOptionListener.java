/*
 * Selecting restore-users clears oplog replay first and applies that change, so the page never
 * passes both options together.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.OptionControl;

/**
 * Applies --restoreDbUsersAndRoles; selecting it clears --oplogReplay, which it cannot go with.
 */
class CollectionOptionListener extends BooleanOptionListener {

	CollectionOptionListener(BsonImportOptionsBase page, OptionControl control) {
		super(page, control);
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (control.isSelected() && page.oplogReplayOption.isSelected()) {
			page.oplogReplayOption.setSelected(false);
			page.applyOption(page.oplogReplayOption);
		}
		super.widgetSelected(e);
	}
}
