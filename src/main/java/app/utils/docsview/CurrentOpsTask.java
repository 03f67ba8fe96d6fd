/*
 * Runs the currentOp admin command on the connection and adds each reported operation to the
 * result set as a numbered entry. The command is built from the system-operations flag, the
 * filter's fields and an optional namespace prefix for the database. A command refusal is turned
 * into a message in error[0] and leaves the result set as it was; other exceptions propagate.
 */
package app.utils.docsview;

import com.mongodb.MongoCommandException;

import java.util.List;
import java.util.regex.Pattern;

import org.bson.Document;

import app.utils.DocResultSet;
import t3.utils.CurrentOpsFilter;
import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.mongo.tasks.AsyncTask;

/**
 * Reads the server's current operations ($currentOp), optionally with the system's own and only
 * those on the given database, into the result set. A server that refuses (e.g. missing privilege)
 * leaves a message in error[0].
 */
class CurrentOpsTask extends AsyncTask {

	final MongoDocsController owner;
	final Connection2 connection;
	final CurrentOpsFilter filter;
	final boolean showSystemOperations;
	final String databaseName;
	final String[] error;
	final DocResultSet result;
	final DocQuery query;

	CurrentOpsTask(MongoDocsController owner, Connection2 connection, CurrentOpsFilter filter, boolean showSystemOperations,
			String databaseName, String[] error, DocResultSet result, DocQuery query) {
		this.owner = owner;
		this.connection = connection;
		this.filter = filter;
		this.showSystemOperations = showSystemOperations;
		this.databaseName = databaseName;
		this.error = error;
		this.result = result;
		this.query = query;
	}

	@Override
	public void doWork() {
		Document command = new Document("currentOp", 1).append("$all", showSystemOperations);
		// Filter fields are merged in with putAll, so a filter key with the same name as one
		// already in the command replaces it.
		if (filter != null && filter.getFilter() != null)
			command.putAll(filter.getFilter());
		// Anchored prefix with an escaped dot: database "shop" matches namespace "shop.orders" but
		// not "shopping.orders".
		if (databaseName != null && !databaseName.isEmpty())
			command.append("ns", new Document("$regex", "^" + Pattern.quote(databaseName) + "\\."));

		Document reply;
		try {
			reply = connection.getDatabase("admin").runCommand(command);
		} catch (MongoCommandException e) {
			error[0] = owner.currentOpsErrorMessage(e.getErrorMessage());
			return;
		}

		int n = 0;
		// A reply without "inprog" yields no records; entries are numbered from 1 and named like
		// "(1) {opid : 42}".
		for (Document op : (List<Document>) reply.getList("inprog", Document.class, List.of())) {
			BsonEntry entry = DocumentConverter.toEntry(op);
			entry.setName("(" + (++n) + ") {opid : " + op.get("opid") + "}");
			result.addRecord(entry);
		}
	}
}
