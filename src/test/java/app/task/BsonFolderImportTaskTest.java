/*
 * Builds a folder import task, stores it and reads it back, then reads a task from a map in the
 * older format 1. Both read paths must give the same connection, source folder and format options.
 * A map whose version is 3 is refused with an IllegalArgumentException.
 */
package app.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import t3.utils.CommandOption;
import t3.utils.export.units.BsonImportUnit;

/** A mongodump folder import task is kept in format 2 and read from formats 1 and 2. */
class BsonFolderImportTaskTest {

	@Test
	void tasksAreReadFromTheirStoredFormats() {
		final UUID connection = UUID.randomUUID();
		final BsonFolderImportTask task = new BsonFolderImportTask("restore", connection);
		((BsonImportUnit) task.getImportUnits().get(0)).getFormatOptions().addOption(new CommandOption("--drop"));
		task.setSourceFolder("/dumps/a");

		// toSerialForm gives the stored form, and createHolder(null) builds a task back from it.
		final BsonFolderImportTask stored = (BsonFolderImportTask) task.toSerialForm().createHolder(null);
		assertEquals(task.describe(), stored.describe());
		assertEquals("/dumps/a", stored.getSourceFolder());

		// A format 1 map stores the connection as a UUID string and each unit's options as maps
		// with a name.
		final BsonFolderImportTask first = new BsonFolderImportTask(Map.of("name", "old", "version", 1, "connectionUUID", connection.toString(),
				"sourceFolder", "/dumps/b", "importUnits", List.of(Map.of("options", List.of(Map.of("name", "--stopOnError"))))));
		assertEquals(connection, first.getConnectionId());
		assertEquals(List.of(new CommandOption("--stopOnError")), ((BsonImportUnit) first.getImportUnits().get(0)).getFormatOptions().getOptions());
		assertThrows(IllegalArgumentException.class, () -> new BsonFolderImportTask(Map.of("version", 3)));
	}
}
