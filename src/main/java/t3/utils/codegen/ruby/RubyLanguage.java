/*
 * Renders a query as a Ruby script for the mongo gem. The header requires the gem and time and
 * opens a client with the database already chosen, so the collection is picked by name alone. The
 * query fills result, and a footer puts each document. Strings are single-quoted and documents are
 * hash literals.
 */
package t3.utils.codegen.ruby;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;

import t3.utils.codegen.CodeLanguage;

/**
 * The query as Ruby code with the mongo gem.
 */
public class RubyLanguage extends CodeLanguage {

	public RubyLanguage() {
		super("Ruby");
	}

	private static String header(String database, String collection) {
		// The time library is needed by the Time.iso8601 calls that typed() writes for dates.
		return "# Requires the mongo gem: gem install mongo\nrequire 'mongo'\nrequire 'time'\n\n"
				+ "client = Mongo::Client.new('mongodb://localhost:27017/', database: " + singleQuoted(database) + ")\n"
				+ "collection = client[" + singleQuoted(collection) + "]\n\n";
	}

	private static final String FOOTER = "result.each { |document| puts document }\n";

	@Override
	protected String find(String database, String collection, Document filter, Document projection, Document sort, int skip, int limit) {
		// The filter goes to find, and projection, sort, skip and limit are chained as view
		// methods, each only when set.
		StringBuilder code = new StringBuilder(header(database, collection)).append("result = collection.find(").append(value(filter))
				.append(")");
		if (projection != null) {
			code.append("\n  .projection(").append(value(projection)).append(")");
		}
		if (sort != null) {
			code.append("\n  .sort(").append(value(sort)).append(")");
		}
		if (skip > 0) {
			code.append("\n  .skip(").append(skip).append(")");
		}
		if (limit > 0) {
			code.append("\n  .limit(").append(limit).append(")");
		}
		return code.append("\n").append(FOOTER).toString();
	}

	@Override
	protected String aggregate(String database, String collection, List<String> stages) {
		return header(database, collection) + "pipeline = [\n" + lines(stages, "  ") + "\n]\n\nresult = collection.aggregate(pipeline)\n"
				+ FOOTER;
	}

	@Override
	protected String nullValue() {
		return "nil";
	}

	/** Integers of any size are written plain. */
	@Override
	protected String number(Number value) {
		// A Long never reaches the base class, so no typed("Long") call is made for it.
		return value instanceof Long ? value.toString() : super.number(value);
	}

	@Override
	protected String string(String text) {
		return singleQuoted(text);
	}

	@Override
	protected String document(List<String[]> entries) {
		// Without the empty check, the joining would give {  } with two spaces; a non-empty hash
		// is written as { 'key' => value }.
		return entries.isEmpty() ? "{}"
				: entries.stream().map(e -> string(e[0]) + " => " + e[1]).collect(Collectors.joining(", ", "{ ", " }"));
	}

	@Override
	protected String typed(String type, String... parts) {
		return switch (type) {
		case "ObjectId" -> "BSON::ObjectId(" + string(parts[0]) + ")";
		// The ISO text with its Z suffix is what iso8601 parses.
		case "Date" -> "Time.iso8601(" + string(parts[0]) + ")";
		case "Decimal" -> "BSON::Decimal128.new(" + string(parts[0]) + ")";
		case "Regex" -> "BSON::Regexp::Raw.new(" + string(parts[0]) + ", " + string(parts[1]) + ")";
		// This branch covers Long and any other type: the text is written bare.
		default -> parts[0];
		};
	}
}
