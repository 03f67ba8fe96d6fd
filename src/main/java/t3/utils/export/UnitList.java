/*
 * Holds the ordered units of a job in a list of its own. It can turn them into a map under the key
 * "units" and read them back, and copy deeply through each unit's copy.
 */
package t3.utils.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.utils.export.units.BsonImportUnit;
import t3.utils.export.units.ExportUnit;

/**
 * The units of an export or import job, in order.
 */
public class UnitList {

	private final List<ExportUnit> units;

	public UnitList(List<ExportUnit> units) {
		this.units = new ArrayList<>(units);
	}

	/** Read from toMap's form. */
	public UnitList(Map map) {
		this(new ArrayList<>());
		// Each entry map needs a "type" string, by which ExportUnit.fromMap chooses the kind of
		// unit.
		for (Map unit : (List<Map>) map.get("units")) {
			units.add(ExportUnit.fromMap((String) unit.get("type"), unit));
		}
	}

	/**
	 * The live list is returned, so changes made through it change this UnitList.
	 */
	public List<ExportUnit> getUnits() {
		return units;
	}

	public Map toMap() {
		List list = new ArrayList();
		for (ExportUnit unit : units) {
			// Every unit must be a BsonImportUnit here; any other kind throws ClassCastException.
			list.add(((BsonImportUnit) unit).toMap());
		}
		Map map = new HashMap();
		map.put("units", list);
		return map;
	}

	public UnitList copy() {
		List<ExportUnit> copies = new ArrayList<>();
		units.forEach(unit -> copies.add(unit.copy()));
		return new UnitList(copies);
	}
}
