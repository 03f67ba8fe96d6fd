/*
 * Runs after a field comparison. Unless the panel has been disposed by then, it either shows the
 * failure in an error dialog or passes the compared fields and the swap flag to the panel to
 * redraw.
 */
package app.utils.docsview;

import java.util.List;

import t3.app.ui.panels.OwnerPanel;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of a field comparison: redraws the compared fields.
 */
class CompareFieldsCallback extends BaseTask {

	final MongoDocsController owner;
	final OwnerPanel panel;
	final boolean swap;
	final List fields;

	CompareFieldsCallback(MongoDocsController owner, OwnerPanel panel, boolean swap, List fields) {
		this.owner = owner;
		this.panel = panel;
		this.swap = swap;
		this.fields = fields;
	}

	@Override
	public void run() {
		if (panel.isDisposed())
			return;
		if (hasFailed())
			panel.showError("Compare Fields", getError());
		else
			panel.refreshCompared(fields, swap);
	}
}
