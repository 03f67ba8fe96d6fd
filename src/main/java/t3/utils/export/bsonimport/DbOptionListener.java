/*
 * Keeps the oplog rules before applying the toggled option. Selecting replay unselects and applies
 * restore-users; selecting the limit selects and applies replay.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.OptionControl;

/**
 * Applies --oplogReplay or --oplogLimit: --oplogReplay clears --restoreDbUsersAndRoles, and
 * --oplogLimit needs --oplogReplay.
 */
class DbOptionListener extends BooleanOptionListener {

	DbOptionListener(BsonImportOptionsBase page, OptionControl control) {
		super(page, control);
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (control == page.oplogReplayOption && control.isSelected() && page.restoreUsersOption.isSelected()) {
			page.restoreUsersOption.setSelected(false);
			page.applyOption(page.restoreUsersOption);
		} else if (control == page.oplogLimitOption && control.isSelected() && !page.oplogReplayOption.isSelected()) {
			page.oplogReplayOption.setSelected(true);
			page.applyOption(page.oplogReplayOption);
		}
		// The dependent option is applied first, then the toggled one through the base listener.
		super.widgetSelected(e);
	}
}
