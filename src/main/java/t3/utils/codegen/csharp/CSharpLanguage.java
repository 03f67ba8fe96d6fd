/*
 * Renders a query as a C# program for the .NET driver. A shared header opens a client on localhost
 * and picks the collection, the query fills a documents list, and a footer prints each document.
 * Values come from the base class's value(), while the overrides here turn documents, arrays, null
 * and typed values into BSON object expressions.
 */
package t3.utils.codegen.csharp;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;

import t3.utils.codegen.CodeLanguage;

/**
 * The query as C# code with the MongoDB .NET driver.
 */
public class CSharpLanguage extends CodeLanguage {

	public CSharpLanguage() {
		super("C#");
	}

	private static String header(String database, String collection) {
		// Database and collection names use the same double-quoted escaping as string().
		return "// Requires the MongoDB.Driver package.\nusing System;\nusing MongoDB.Bson;\nusing MongoDB.Driver;\n\n"
				+ "var client = new MongoClient(\"mongodb://localhost:27017/\");\n"
				+ "var collection = client.GetDatabase(" + quoted(database, '"') + ").GetCollection<BsonDocument>(" + quoted(collection, '"')
				+ ");\n\n";
	}

	private static final String FOOTER = "foreach (var document in documents)\n{\n    Console.WriteLine(document);\n}\n";

	@Override
	protected String find(String database, String collection, Document filter, Document projection, Document sort, int skip, int limit) {
		// The filter always goes into Find; Project, Sort, Skip and Limit follow in that order,
		// each only when set, and ToList ends the chain.
		StringBuilder code = new StringBuilder(header(database, collection)).append("var documents = collection.Find(").append(value(filter))
				.append(")");
		if (projection != null) {
			code.append("\n    .Project(").append(value(projection)).append(")");
		}
		if (sort != null) {
			code.append("\n    .Sort(").append(value(sort)).append(")");
		}
		if (skip > 0) {
			code.append("\n    .Skip(").append(skip).append(")");
		}
		if (limit > 0) {
			code.append("\n    .Limit(").append(limit).append(")");
		}
		return code.append("\n    .ToList();\n").append(FOOTER).toString();
	}

	@Override
	protected String aggregate(String database, String collection, List<String> stages) {
		// Each stage literal is itself a BsonDocument expression, so the pipeline is written as an
		// implicitly typed array of them.
		return header(database, collection) + "var pipeline = new[]\n{\n" + lines(stages, "    ")
				+ "\n};\n\nvar documents = collection.Aggregate<BsonDocument>(pipeline).ToList();\n" + FOOTER;
	}

	@Override
	protected String nullValue() {
		return "BsonNull.Value";
	}

	@Override
	protected String document(List<String[]> entries) {
		// An empty entry list gives a plain constructor call; otherwise each entry becomes a {
		// "key", value } initializer pair.
		return entries.isEmpty() ? "new BsonDocument()"
				: entries.stream().map(e -> "{ " + string(e[0]) + ", " + e[1] + " }").collect(Collectors.joining(", ", "new BsonDocument { ", " }"));
	}

	@Override
	protected String array(List<String> elements) {
		return elements.isEmpty() ? "new BsonArray()" : "new BsonArray { " + String.join(", ", elements) + " }";
	}

	@Override
	protected String typed(String type, String... parts) {
		return switch (type) {
		case "ObjectId" -> "new ObjectId(" + string(parts[0]) + ")";
		// The ISO text from the base class ends in Z, and the parsed time is converted to UTC
		// before it is wrapped.
		case "Date" -> "new BsonDateTime(DateTime.Parse(" + string(parts[0]) + ").ToUniversalTime())";
		// A long becomes a C# long literal, e.g. 5 gives 5L.
		case "Long" -> parts[0] + "L";
		case "Decimal" -> "Decimal128.Parse(" + string(parts[0]) + ")";
		// Only Regex is left to reach this branch, so pattern and flags become the two constructor
		// arguments.
		default -> "new BsonRegularExpression(" + string(parts[0]) + ", " + string(parts[1]) + ")";
		};
	}
}
