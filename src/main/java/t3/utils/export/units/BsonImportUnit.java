/*
 * Holds an import into one connection: the connection id as its source and a list of named command
 * options. toMap writes these as a plain map tagged BSONImportUnit, and fromMap reads them back.
 * copy is that round trip, so it keeps only the connection id and the options. isValid looks the
 * id up in the connection manager's store.
 */
package t3.utils.export.units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.utils.CommandOption;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.source.ImportSource;

/**
 * A mongorestore import into the connection of its source, with the mongorestore options of its
 * format options.
 */
public class BsonImportUnit extends ExportUnit implements ImportSource {

	public BsonImportUnit() {
		// Each unit starts with the format option off; copy goes through this constructor too, so
		// it resets that flag as well.
		getFormatOptions().optionEnabled = false;
	}

	static BsonImportUnit fromMap(Map map) {
		BsonImportUnit unit = new BsonImportUnit();
		if (map.get("connectionUUID") != null) {
			// Only the connection id is restored; database, collection and file stay null, and
			// text that is not a UUID throws.
			unit.setSource(new ImportUnitSource(UUID.fromString((String) map.get("connectionUUID")), null, null, null));
		}
		// A missing options entry reads as an empty list; each option's name and value are cast to
		// String.
		for (Map option : (List<Map>) map.getOrDefault("options", List.of())) {
			unit.getFormatOptions().addOption(new CommandOption((String) option.get("name"), (String) option.get("value")));
		}
		return unit;
	}

	public Map toMap() {
		Map map = new HashMap();
		map.put("type", "BSONImportUnit");
		if (getSource() != null) {
			map.put("connectionUUID", getSource().getConnectionId().toString());
		}
		List options = new ArrayList();
		for (CommandOption option : getFormatOptions().getOptions()) {
			Map entry = new HashMap();
			entry.put("name", option.getName());
			entry.put("value", option.getValue());
			options.add(entry);
		}
		map.put("options", options);
		return map;
	}

	/** The unit is its own task: its settings are what the import runs. */
	public BsonImportUnit getTask() {
		return this;
	}

	/** Valid while its target connection is kept in the connection manager. */
	public boolean isValid() {
		return getSource() != null && ConnectionManager.getInstance().getConnectionStore().find(getSource().getConnectionId()) != null;
	}

	@Override
	public BsonImportUnit copy() {
		return fromMap(toMap());
	}

	public String describe() {
		StringBuilder text = new StringBuilder("Target connection: ").append(getSource() == null ? "(none)" : getSource().getLocationText());
		for (CommandOption option : getFormatOptions().getOptions()) {
			// An option without a value is written as its name alone, with no trailing space.
			text.append('\n').append(option.getName()).append(option.hasValue() ? " " + option.getValue() : "");
		}
		return text.toString();
	}
}
