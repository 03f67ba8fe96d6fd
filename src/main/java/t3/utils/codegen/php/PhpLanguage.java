/*
 * Renders a query as a PHP script for the MongoDB library. A shared header loads the autoloader
 * and selects the collection, the query fills $cursor, and a footer dumps each document. All
 * strings are single-quoted, and documents become associative arrays.
 */
package t3.utils.codegen.php;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;

import t3.utils.codegen.CodeLanguage;

/**
 * The query as PHP code with the MongoDB library.
 */
public class PhpLanguage extends CodeLanguage {

	public PhpLanguage() {
		super("PHP");
	}

	private static String header(String database, String collection) {
		// The header escapes the names with singleQuoted directly, as string() does.
		return "<?php\n// Requires the mongodb extension and library: composer require mongodb/mongodb\nrequire 'vendor/autoload.php';\n\n"
				+ "$client = new MongoDB\\Client('mongodb://localhost:27017/');\n"
				+ "$collection = $client->selectCollection(" + singleQuoted(database) + ", " + singleQuoted(collection) + ");\n\n";
	}

	private static final String FOOTER = "foreach ($cursor as $document) {\n    var_dump($document);\n}\n";

	@Override
	protected String find(String database, String collection, Document filter, Document projection, Document sort, int skip, int limit) {
		// Projection, sort, skip and limit each become a keyed entry of the options array, and
		// every entry ends in a comma.
		StringBuilder options = new StringBuilder();
		if (projection != null) {
			options.append("\n    'projection' => ").append(value(projection)).append(",");
		}
		if (sort != null) {
			options.append("\n    'sort' => ").append(value(sort)).append(",");
		}
		if (skip > 0) {
			options.append("\n    'skip' => ").append(skip).append(",");
		}
		if (limit > 0) {
			options.append("\n    'limit' => ").append(limit).append(",");
		}
		// The closing newline is added only when there are options, so with none the line reads
		// $options = [];.
		return header(database, collection) + "$filter = " + value(filter) + ";\n$options = [" + options + (options.length() > 0 ? "\n" : "")
				+ "];\n\n$cursor = $collection->find($filter, $options);\n" + FOOTER;
	}

	@Override
	protected String aggregate(String database, String collection, List<String> stages) {
		return header(database, collection) + "$pipeline = [\n" + lines(stages, "    ") + "\n];\n\n$cursor = $collection->aggregate($pipeline);\n"
				+ FOOTER;
	}

	/** Integers of any size are written plain. */
	@Override
	protected String number(Number value) {
		// A Long never reaches the base class, which would have passed it to typed("Long").
		return value instanceof Long ? value.toString() : super.number(value);
	}

	@Override
	protected String string(String text) {
		return singleQuoted(text);
	}

	/** An empty document is an object, since an empty PHP array is sent as an array. */
	@Override
	protected String document(List<String[]> entries) {
		// A non-empty document becomes 'key' => value pairs in brackets.
		return entries.isEmpty() ? "new stdClass()"
				: entries.stream().map(e -> string(e[0]) + " => " + e[1]).collect(Collectors.joining(", ", "[", "]"));
	}

	@Override
	protected String typed(String type, String... parts) {
		return switch (type) {
		case "ObjectId" -> "new MongoDB\\BSON\\ObjectId(" + string(parts[0]) + ")";
		// The ISO text is parsed by DateTime before it is wrapped as a BSON date.
		case "Date" -> "new MongoDB\\BSON\\UTCDateTime(new DateTime(" + string(parts[0]) + "))";
		case "Decimal" -> "new MongoDB\\BSON\\Decimal128(" + string(parts[0]) + ")";
		case "Regex" -> "new MongoDB\\BSON\\Regex(" + string(parts[0]) + ", " + string(parts[1]) + ")";
		// This branch covers Long and any other type: the text is written bare.
		default -> parts[0];
		};
	}
}
