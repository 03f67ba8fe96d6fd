package app.task;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.UnitList;

/**
 * A task whose work is a list of import or export units; its connection is that of its first
 * unit's source.
 */
public abstract class JsonContainer extends Task {

	protected UnitList unitList;

	protected JsonContainer(String name, UnitList unitList) {
		super(name);
		this.unitList = unitList;
	}

	/**
	 * This constructor leaves unitList unset; a subclass must set it before getConnectionId or
	 * getUnitData is called.
	 */
	protected JsonContainer(Map map) {
		super(map);
	}

	public UUID getConnectionId() {
		// Null when there are no units or the first unit has no source.
		return unitList.getUnits().isEmpty() || unitList.getUnits().get(0).getSource() == null ? null
				: unitList.getUnits().get(0).getSource().getConnectionId();
	}

	/** Whether the task's connection is open. */
	public boolean isConnected() {
		// Passes false to the lookup, as against true where the task runner opens connections; the
		// check uses only an open connection.
		Connection2 connection = ConnectionManager.getInstance().getConnection(getConnectionId(), false);
		return connection != null && connection.isConnected();
	}

	public abstract List getImportUnits();

	/** The task's units. */
	@Override
	public List getUnitData() {
		return unitList.getUnits();
	}

	public abstract String getLabel();

	public abstract boolean isValid();
}
