package t3.eldanex.gui.shell.script.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An IntelliShell script as the work of a task: its units, run one after the other.
 */
public final class IntelliShellJob {

	private final List<ScriptUnit> units;

	public IntelliShellJob(final List<ScriptUnit> units) {
		// A copy, so later changes to the caller's list do not change the job's units.
		this.units = new ArrayList<>(units);
	}

	/** The job that {@link #toMap()} wrote. */
	public IntelliShellJob(final Map map) {
		// Expects "units" as a list of maps in the form ScriptUnit.getData() writes; without the
		// key this throws NullPointerException.
		this(((List<Map>) map.get("units")).stream().map(ScriptUnit::new).toList());
	}

	public Map toMap() {
		final Map<String, Object> map = new LinkedHashMap<>();
		map.put("units", new ArrayList<>(units.stream().map(ScriptUnit::getData).toList()));
		return map;
	}

	public List<ScriptUnit> getUnits() {
		return units;
	}

	public IntelliShellJob copy() {
		// Goes through the map form, so the copy has new ScriptUnit objects and setScript on one
		// does not change the other.
		return new IntelliShellJob(toMap());
	}
}
