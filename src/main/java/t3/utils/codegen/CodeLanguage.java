package t3.utils.codegen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.bson.Document;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Shell;

import app.utils.AppFeature;
import t3.utils.AppContext;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mapping.query.AggregateQuery;
import t3.utils.mapping.query.CollectionRef;

/**
 * A language that a query is translated into: the code runs the query (a find or an aggregation)
 * with the language's MongoDB driver. Query code is a licensed feature.
 */
public abstract class CodeLanguage {

	private final String name;

	protected CodeLanguage(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Whether the licence grants query code; asks nothing. */
	public boolean isAvailable() {
		return AppContext.hasFeature(AppFeature.QUERY_CODE);
	}

	/** Whether code may be generated now; without the licence the upgrade dialog is shown. */
	public boolean canGenerate(Shell shell) {
		return AppContext.confirmUnlock(shell, AppFeature.QUERY_CODE);
	}

	/** The code of a find or an aggregation; "" for no query. */
	public String generateCode(AbstractQuery query) {
		// A find passes its parts unchanged, and the language decides which of projection, sort,
		// skip and limit it writes.
		if (query instanceof CollectionRef find) {
			return find(find.getDatabase(), find.getCollection(), find.getFilter(), find.getProjection(), find.getSort(), find.getSkip(),
					find.getLimit());
		}
		if (query instanceof AggregateQuery aggregate) {
			List<String> stages = new ArrayList<>();
			// Each stage goes through value, so stages use the same literal syntax as a find's
			// filter.
			for (Object stage : aggregate.getPipeline()) {
				stages.add(value(stage));
			}
			return aggregate(aggregate.getDatabase(), aggregate.getCollection(), stages);
		}
		// Any other kind of query gives no code rather than an error.
		return "";
	}

	/** The code of a find; projection and sort may be null, skip and limit 0 for none. */
	protected abstract String find(String database, String collection, Document filter, Document projection, Document sort, int skip,
			int limit);

	/** The code of an aggregation of the stages, each written as a literal. */
	protected abstract String aggregate(String database, String collection, List<String> stages);

	/**
	 * Double quotes by default. PHP and Ruby override this with single-quoted literals.
	 */
	protected String string(String text) {
		return quoted(text, '"');
	}

	/** A document literal of the entries, each a key and a value literal. */
	protected abstract String document(List<String[]> entries);

	protected String array(List<String> elements) {
		return "[" + String.join(", ", elements) + "]";
	}

	/**
	 * The literal of a value of another type, made of its texts: "ObjectId" (hex), "Date" (ISO
	 * date in UTC), "Long", "Decimal" (the number) or "Regex" (pattern and flags).
	 */
	protected abstract String typed(String type, String... parts);

	protected String nullValue() {
		return "null";
	}

	protected String bool(boolean value) {
		return String.valueOf(value);
	}

	/** A whole double (the shell's numbers are doubles) is written as a whole number, e.g. 10 for 10.0. */
	protected String number(Number value) {
		// Only a whole, finite double below 1e15 in size is shortened: 10.0 gives 10, -0.0 gives
		// 0. Values such as 10.5, 1e15, NaN and infinity keep Double.toString, so 1e15 gives
		// 1.0E15.
		if (value instanceof Double d && d == Math.rint(d) && !d.isInfinite() && Math.abs(d) < 1e15) {
			return String.valueOf(d.longValue());
		}
		// Longs go through typed so each language can keep the 64-bit type. Integer and other
		// numbers print as they are.
		return value instanceof Long ? typed("Long", value.toString()) : value.toString();
	}

	/** The literal of a value of a document (the types the shell's JSON gives). */
	protected String value(Object value) {
		if (value == null) {
			return nullValue();
		} else if (value instanceof Boolean b) {
			return bool(b);
		} else if (value instanceof Decimal128) {
			return typed("Decimal", value.toString());
		} else if (value instanceof Number n) {
			return number(n);
		} else if (value instanceof Map<?, ?> map) {
			// Entries follow the map's own iteration order, which for a Document is its field
			// order. A null key is written as "null".
			List<String[]> entries = new ArrayList<>();
			map.forEach((k, v) -> entries.add(new String[] { String.valueOf(k), value(v) }));
			return document(entries);
		} else if (value instanceof List<?> list) {
			List<String> elements = new ArrayList<>();
			list.forEach(e -> elements.add(value(e)));
			return array(elements);
		} else if (value instanceof ObjectId) {
			return typed("ObjectId", value.toString());
		} else if (value instanceof Date date) {
			// A new format on each call because SimpleDateFormat is not thread-safe. The zone is
			// UTC and the Z is literal, so the text is an ISO instant with milliseconds.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return typed("Date", format.format(date));
		} else if (value instanceof BsonRegularExpression regex) {
			return typed("Regex", regex.getPattern(), regex.getOptions());
		} else if (value instanceof Pattern pattern) {
			// A Java Pattern's compile flags are not carried over, so the options text is empty.
			return typed("Regex", pattern.pattern(), "");
		}
		// Strings and every type not matched above become a string literal of String.valueOf.
		return string(String.valueOf(value));
	}

	/** The text as a string literal in the quotes, with backslash escapes. */
	protected static String quoted(String text, char quote) {
		StringBuilder out = new StringBuilder().append(quote);
		// Only backslash, the quote character, LF, CR and tab are escaped, and other control
		// characters pass through. For example, a"b with a double quote gives "a\"b".
		for (char c : text.toCharArray()) {
			switch (c) {
			case '\\' -> out.append("\\\\");
			case '\n' -> out.append("\\n");
			case '\r' -> out.append("\\r");
			case '\t' -> out.append("\\t");
			default -> out.append(c == quote ? "\\" + c : String.valueOf(c));
			}
		}
		return out.append(quote).toString();
	}

	/** The text as a single-quoted string literal, where only backslash and quote are escaped. */
	protected static String singleQuoted(String text) {
		// Backslashes are doubled first, so the backslash added before each quote is not doubled
		// again. For example, it's gives 'it\'s'.
		return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	/** The stages one a line, indented, separated by commas. */
	protected static String lines(List<String> stages, String indent) {
		// The indent is prefixed once and then follows each ",\n". An empty list gives the indent
		// alone.
		return indent + String.join(",\n" + indent, stages);
	}
}
