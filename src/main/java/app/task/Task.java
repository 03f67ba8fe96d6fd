package app.task;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import t3.task.common.ImportJobType;
import t3.types.TypeId;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.tasks.callback.TaskVisitor;

/**
 * A saved task: named work of one kind (see {@link ImportJobType}) that the task manager lists and
 * runs through the task runner. Its state is a map of plain values (name, id and the work),
 * recorded in its serial form, from which the task is rebuilt.
 */
public abstract class Task implements AttributeHolder {

	private final String name;
	private String id;

	protected Task(final String name) {
		this.name = name;
	}

	/** The task that {@link #toMap()} wrote. */
	protected Task(final Map map) {
		// The id is null when the map has none; initialize then gives it one.
		this((String) map.get("name"));
		this.id = (String) map.get("id");
	}

	/** Gives a task its id when it has none; the factories call it after construction. */
	protected void initialize() {
		if (id == null) {
			// A random UUID as text.
			id = UUID.randomUUID().toString();
		}
	}

	protected Map toMap() {
		// A LinkedHashMap keeps name before id in the written map; subclasses add their own
		// entries.
		final Map<String, Object> map = new LinkedHashMap<>();
		map.put("name", name);
		map.put("id", id);
		return map;
	}

	public String getName() {
		return name;
	}

	/** The id that tells saved tasks apart; null for a copy that was not initialized. */
	public String getId() {
		return id;
	}

	/** The kind of the task as the user reads it. */
	public String getLabel() {
		// The label comes from the task type.
		return getTaskType().getLabel();
	}

	/** Runs the task; the callback, if any, hears when it is done. */
	public abstract void execute(TaskVisitor optCallback);

	/** Enables or disables what shows the task's work while it runs. */
	public abstract void setEnabled(boolean flag);

	public abstract ImportJobType getTaskType();

	public abstract TypeId getTypeId();

	/** The plain values of the task's units. */
	public abstract List getUnitData();

	/** The task's work as text for the user. */
	public abstract String describe();

	public Task getSelfBase() {
		// The task itself.
		return this;
	}

	/** The record the task is saved as; its holder is the task rebuilt. */
	public abstract AttributeSource toSerialForm();

	@Override
	public AttributeSource toAttributes() {
		// The task's attributes are its serial form.
		return toSerialForm();
	}

	/** Asks the user whether the task is to run; true for yes. */
	public abstract boolean confirmExecution(Shell shell);

	/** Asks the user whether the task is to be scheduled; true for yes. */
	public boolean confirmScheduling(final Shell shell) {
		// By default, scheduling asks the same question as running.
		return confirmExecution(shell);
	}

	public abstract Task copy();
}
