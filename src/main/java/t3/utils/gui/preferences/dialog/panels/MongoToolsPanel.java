/*
 * Builds two text fields, one for the mongosh program and one for the tools folder. Each is
 * followed by a note about the PATH fallback when the field is left empty.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * MongoDB tools: the external MongoDB programs.
 */
public class MongoToolsPanel extends CategoryContent {

	public MongoToolsPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		text(area, "MongoDB shell (mongosh) program", "mongoShellPath", "", false);
		note(area, "Left empty, mongosh is looked up on the PATH.");
		// The key comes from ToolLocator's constant rather than a literal, so this field and
		// ToolLocator use the same key string.
		text(area, "Folder of the MongoDB tools:", t3.utils.tooling.ToolLocator.TOOLS_FOLDER, "", false);
		note(area, "mongorestore is looked for in this folder, or on the PATH when it is empty.");
	}
}
