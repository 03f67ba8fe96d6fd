package t3.utils.execresult;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bson.BsonDocument;
import org.bson.BsonDouble;
import org.bson.Document;
import org.junit.jupiter.api.Test;

import t3.utils.mapping.query.CollectionRef;
import t3.utils.shell.model.QueryInput;
import t3.utils.shell.model.ShellCommand;
import t3.utils.shell.model.ShellOutput;

/** The shell's output becomes result tabs: its raw text, then the arrays and documents read from it, or a Query Assist redirect. */
class QueryResultParserTest {

	@Test
	void theRawTextComesFirstThenArraysAndDocumentRunsUpToTheLimit() {
		final ShellOutput arrays = new ShellOutput("[ 1, 2, 3 ]\n[ 4 ]\n[ 5 ]\n", null, "shop", null);
		final List<?> results = QueryResultParser.parseTextResults(true, arrays, null, 2);
		assertEquals(List.of(RawTextResult.class, ArrayResult.class, ArrayResult.class), results.stream().map(Object::getClass).toList());
		assertEquals(3, ((ArrayResult) results.get(1)).getArrayField().getElements().size());
		assertEquals(arrays, ((ExecutionResult) results.get(0)).getShellOutput());

		final List<?> documents = QueryResultParser.parseTextResults(true, new ShellOutput("{ a: 1 }\n{ a: 2, s: 'x' }\n", null, "shop", null), null, 5);
		assertEquals(2, ((CollectionResult) documents.get(1)).getDocuments().size());
		// text without documents or arrays is only shown as text
		assertEquals(1, QueryResultParser.parseTextResults(true, new ShellOutput("switched to db shop\n", null, "shop", null), null, 5).size());
		// an output of one character, such as a count
		assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> QueryResultParser.parseTextResults(true, new ShellOutput("5", null, "shop", null), null, 5)).size());
	}

	@Test
	void anOutputThatCarriesAQueryIsRedirectedToItsFindOrAggregate() throws Exception {
		final List<String> messages = new ArrayList<>();
		final String find = "db.getCollection('items').find({qty: {$gt: 1}}, {qty: 1}).sort({qty: -1}).skip(1).limit(2).hint('qty_1');";
		final List<?> found = QueryResultParser.parseResults(true, new ShellCommand(find), new ShellOutput("[ ]", find, "shop", null), null, 5,
				(title, message) -> messages.add(title + ": " + message));
		final CollectionRef query = ((FindQueryRedirect) found.get(0)).getFindQuery();
		assertEquals(List.of("shop", "items", 1, 2), List.of(query.getDatabase(), query.getCollection(), query.getSkip(), query.getLimit()));
		assertEquals(new Document("qty", new Document("$gt", 1.0)), query.getFilter());
		assertEquals(new Document("qty", -1.0), query.getSort());
		assertEquals("items", ((FindQueryRedirect) found.get(0)).getFindQueryFallback().getCollection());

		final String aggregate = "db.items.aggregate([{$match: {qty: 2}}, {$limit: 1}], {allowDiskUse: true, hint: {qty: 1}})";
		final AggregateQueryRedirect redirect = (AggregateQueryRedirect) QueryResultParser.parseResults(true, new ShellCommand(aggregate),
				new ShellOutput("", aggregate, "shop", null), null, 5, (title, message) -> messages.add(title + ": " + message)).get(0);
		assertEquals(2, redirect.getAggregateQuery().getPipeline().size());
		assertEquals(true, redirect.getAggregateQuery().getOptions().getAllowDiskUse());
		assertEquals(new BsonDocument("qty", new BsonDouble(1)), redirect.getAggregateQuery().getHint());

		// options that can't be read: the user is told, and the output is shown as text
		final String wrong = "db.items.aggregate([], {allowDiskUse: 'yes'})";
		final List<?> raw = QueryResultParser.parseResults(true, new ShellCommand(wrong), new ShellOutput("", wrong, "shop", null), null, 5,
				(title, message) -> messages.add(title + ": " + message));
		assertEquals(List.of(RawTextResult.class), raw.stream().map(Object::getClass).toList());
		assertTrue(messages.get(0).startsWith("Error Parsing Query Results: "), messages.toString());
		assertEquals(1, messages.size());

		// only a single find or aggregate statement with cursor methods is a query
		assertNull(QueryInput.parse("shop", "db.items.find().toArray()"));
		assertNull(QueryInput.parse("shop", "db.items.find({}); db.items.count()"));
		assertNull(QueryInput.parse("shop", "x = db.items.find({a: ')'})"));
	}
}
