/*
 * Renders a query as mongo shell code: a use line for the database, then db.getCollection with the
 * name as a double-quoted literal, then find or aggregate. Values come from the base class's
 * value(), and the overrides here decide how documents and typed values look.
 */
package t3.utils.codegen;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;

/**
 * The query as mongo shell code.
 */
public class MongoShellLanguage extends CodeLanguage {

	public MongoShellLanguage() {
		super("MongoDB Shell");
	}

	@Override
	protected String find(String database, String collection, Document filter, Document projection, Document sort, int skip, int limit) {
		// The filter goes inside find, and so does the projection as a second argument; sort, skip
		// and limit are chained after find's closing parenthesis, each only when set.
		StringBuilder code = new StringBuilder("use ").append(database).append(";\n\ndb.getCollection(").append(string(collection))
				.append(").find(\n    ").append(value(filter));
		if (projection != null) {
			code.append(",\n    ").append(value(projection));
		}
		code.append("\n)");
		if (sort != null) {
			code.append("\n.sort(").append(value(sort)).append(")");
		}
		if (skip > 0) {
			code.append("\n.skip(").append(skip).append(")");
		}
		if (limit > 0) {
			code.append("\n.limit(").append(limit).append(")");
		}
		return code.append(";\n").toString();
	}

	@Override
	protected String aggregate(String database, String collection, List<String> stages) {
		return "use " + database + ";\n\ndb.getCollection(" + string(collection) + ").aggregate(\n    [\n" + lines(stages, "        ")
				+ "\n    ]\n);\n";
	}

	/** Keys are quoted only where the shell needs it, e.g. {price: {$gt: 100}, "a.b": 1}. */
	@Override
	protected String document(List<String[]> entries) {
		// A key shaped like an identifier (a letter, _ or $ first, then word characters or $)
		// stays bare; any other key goes through string().
		return entries.stream().map(e -> (e[0].matches("[A-Za-z_$][\\w$]*") ? e[0] : string(e[0])) + ": " + e[1])
				.collect(Collectors.joining(", ", "{", "}"));
	}

	@Override
	protected String typed(String type, String... parts) {
		return switch (type) {
		case "Date" -> "ISODate(" + string(parts[0]) + ")";
		case "Long" -> "NumberLong(" + string(parts[0]) + ")";
		case "Decimal" -> "NumberDecimal(" + string(parts[0]) + ")";
		// Adds a backslash before each slash that follows an even number of backslashes, zero
		// included, so a/b with flags i gives /a\/b/i; a slash already written as \/ is left
		// alone.
		case "Regex" -> "/" + parts[0].replaceAll("(?<!\\\\)((?:\\\\\\\\)*)/", "$1\\\\/") + "/" + parts[1];
		// ObjectId falls here, giving ObjectId("hex").
		default -> type + "(" + string(parts[0]) + ")";
		};
	}
}
