/*
 * Shows one note naming the legacy UUID helper functions, with the documentation link from
 * DocLinks appended to the same text. The panel has no input control.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import app.utils.DocLinks;
import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Legacy UUID: how legacy UUIDs (binary subtype 3) are read.
 */
public class LegacyUuidPanel extends CategoryContent {

	public LegacyUuidPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		note(area, "Legacy UUIDs (binary subtype 3) are read from LUUID(), or in the byte order of their driver from CSUUID(), JUUID() or PYUUID(). "
				+ DocLinks.legacyUuidLink.getUrl());
	}
}
