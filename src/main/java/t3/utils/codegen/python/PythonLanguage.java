/*
 * Renders a query as a Python script for PyMongo. The header imports the BSON types that typed()
 * may write and selects the collection by subscripting the client. The query fills cursor, and a
 * footer prints each document. None, True and False replace the base class's null and booleans.
 */
package t3.utils.codegen.python;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;

import t3.utils.codegen.CodeLanguage;

/**
 * The query as Python code with the PyMongo driver.
 */
public class PythonLanguage extends CodeLanguage {

	public PythonLanguage() {
		super("Python");
	}

	private static String header(String database, String collection) {
		// datetime, Decimal128, Int64, ObjectId and Regex are imported whether or not the query
		// uses them.
		return "# Requires the PyMongo package: pip install pymongo\n"
				+ "from datetime import datetime\n"
				+ "from bson import Decimal128, Int64, ObjectId, Regex\n"
				+ "from pymongo import MongoClient\n\n"
				+ "client = MongoClient(\"mongodb://localhost:27017/\")\n"
				+ "collection = client[" + quoted(database, '"') + "][" + quoted(collection, '"') + "]\n\n";
	}

	private static final String FOOTER = "for document in cursor:\n    print(document)\n";

	@Override
	protected String find(String database, String collection, Document filter, Document projection, Document sort, int skip, int limit) {
		// Projection, sort, skip and limit are added as keyword arguments of find, each only when
		// set.
		StringBuilder code = new StringBuilder(header(database, collection)).append("cursor = collection.find(").append(value(filter));
		if (projection != null) {
			code.append(", projection=").append(value(projection));
		}
		if (sort != null) {
			// The sort document is written as a dict literal and turned into a list of key and
			// direction pairs, the form PyMongo's sort argument takes.
			code.append(", sort=list(").append(value(sort)).append(".items())");
		}
		if (skip > 0) {
			code.append(", skip=").append(skip);
		}
		if (limit > 0) {
			code.append(", limit=").append(limit);
		}
		return code.append(")\n").append(FOOTER).toString();
	}

	@Override
	protected String aggregate(String database, String collection, List<String> stages) {
		return header(database, collection) + "pipeline = [\n" + lines(stages, "    ") + "\n]\n\ncursor = collection.aggregate(pipeline)\n"
				+ FOOTER;
	}

	@Override
	protected String nullValue() {
		return "None";
	}

	@Override
	protected String bool(boolean value) {
		return value ? "True" : "False";
	}

	@Override
	protected String document(List<String[]> entries) {
		// Every key is quoted, since a bare name in a dict literal would be read as a variable.
		return entries.stream().map(e -> string(e[0]) + ": " + e[1]).collect(Collectors.joining(", ", "{", "}"));
	}

	@Override
	protected String typed(String type, String... parts) {
		return switch (type) {
		// The trailing Z of the UTC text is replaced by an explicit +00:00 offset before it is
		// passed to fromisoformat.
		case "Date" -> "datetime.fromisoformat(" + string(parts[0].replace("Z", "+00:00")) + ")";
		case "Long" -> "Int64(" + parts[0] + ")";
		case "Decimal" -> "Decimal128(" + string(parts[0]) + ")";
		case "Regex" -> "Regex(" + string(parts[0]) + ", " + string(parts[1]) + ")";
		// ObjectId lands here, giving ObjectId("hex"), which the header imports.
		default -> type + "(" + string(parts[0]) + ")";
		};
	}
}
