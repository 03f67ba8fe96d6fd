package t3.eldanex.gui.sqlimport;

import java.util.EnumMap;
import java.util.Map;

/**
 * The field actions that can be done now, each with what it does.
 */
class ActionRegistry {

	/**
	 * EnumMap keeps at most one action per FieldAction and iterates in declaration order.
	 */
	private final Map<FieldAction, Runnable> actions = new EnumMap<>(FieldAction.class);

	Map<FieldAction, Runnable> getActions() {
		return actions;
	}
}
