/*
 * Background task that parses the command text, runs it against the named database and turns the
 * reply into a result set. The result set is tied to the collection and then shown in the target
 * panel.
 */
package app.utils.docsview;

import java.util.List;

import org.bson.Document;

import app.utils.DocResultSet;
import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.json.ConnectionException;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.mongo.tasks.AsyncTask;
import t3.utils.text.JsonInput;

/**
 * Runs a command on a database and shows its reply in the panel: a reply with a "stages" list (e.g.
 * of explain) as one document per stage, any other reply as one document.
 */
class ListWithStagesTask extends AsyncTask {

	final MongoDocsController owner;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final String command;
	final DocsPanel target;

	ListWithStagesTask(MongoDocsController owner, Connection2 connection, String databaseName, String collectionName,
			String command, DocsPanel target) {
		this.owner = owner;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.command = command;
		this.target = target;
	}

	@Override
	public void doWork() {
		Document reply;
		// A parse or connection failure is rethrown as IllegalArgumentException, keeping the
		// original message and cause.
		try {
			reply = connection.getDatabase(databaseName).runCommand(JsonInput.parseQuery(command));
		} catch (ConnectionException e) {
			throw new IllegalArgumentException("Invalid command: " + e.getMessage(), e);
		}

		DocResultSet result = new DocResultSet(CollectionRef.create(connection, databaseName, collectionName));
		// When "stages" is a list, each of its elements becomes its own document; an empty list
		// shows nothing. Any other reply is shown whole.
		List<Document> stages = reply.get("stages") instanceof List ? reply.getList("stages", Document.class) : List.of(reply);
		int n = 0;
		for (Document stage : stages) {
			BsonEntry entry = DocumentConverter.toEntry(stage);
			// Each document is named by its 1-based position and first key. For example, a second
			// stage {$match: ...} becomes "(2) $match", and an empty stage becomes "(n) {}".
			entry.setName("(" + (++n) + ") " + (stage.isEmpty() ? "{}" : stage.keySet().iterator().next()));
			result.addRecord(entry);
		}
		// The panel is updated through the UI thread, because this work runs in the background.
		target.asyncExecOnUiThread(() -> target.showResults(result, false));
	}
}
