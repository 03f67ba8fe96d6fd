/*
 * Saves an IntelliShell script task as a version 1 attribute record and rebuilds the task by
 * handing the map stored under its key to IntelliShellScriptTask.fromMap.
 */
package app.task;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

/**
 * The saved form of an IntelliShell script task: the task's map under "intelliShellScriptTaskMap".
 */
public class EmptyPanel extends AttributeSource {

	public EmptyPanel() {
	}

	public EmptyPanel(final Map<String, ?> attributes) {
		super(attributes);
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public String getType() {
		return "IntelliShellScriptTask";
	}

	@Override
	public AttributeHolder createHolder(final ReadContext context) {
		return IntelliShellScriptTask.fromMap((Map) get("intelliShellScriptTaskMap"));
	}
}
