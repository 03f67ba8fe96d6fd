package app.task;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

import t3.task.common.ImportJobType;
import t3.types.TypeId;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.tasks.callback.TaskVisitor;

/**
 * A task that can be run now or scheduled: its name and its kind; it is kept as a map.
 */
public abstract class Task implements AttributeHolder {

	private final String name;

	protected Task(String name) {
		this.name = name;
	}

	protected Task(Map map) {
		this((String) map.get("name"));
	}

	public String getName() {
		return name;
	}

	protected Map toMap() {
		Map map = new HashMap();
		map.put("name", name);
		map.put("type", getTypeId().name());
		return map;
	}

	public abstract ImportJobType getTaskType();

	public abstract TypeId getTypeId();

	/** Runs the task; the callback (may be null) hears how it ended. */
	public abstract void execute(TaskVisitor callback);

	public abstract boolean confirmExecution(Shell shell);

	public abstract boolean confirmScheduling(Shell shell);

	/** Enables the task's editors while it is not running. */
	public abstract void setEnabled(boolean flag);

	public abstract String describe();

	public abstract Task copy();

	public Task getSelfBase() {
		return this;
	}

	public abstract AttributeSource toSerialForm();

	@Override
	public AttributeSource toAttributes() {
		return toSerialForm();
	}
}
