package t3.utils.shell.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import t3.utils.json.ConnectionException;
import t3.utils.OptionsParseException;
import t3.utils.text.JsonInput;

/**
 * A find or aggregate statement on one collection, read from shell code such as
 * db.getCollection("c").find({a: 1}).sort({b: -1}).limit(5): the collection and each method called
 * in the chain with its arguments.
 */
public abstract class QueryInput {

	/**
	 * Either db.getCollection("c") or db.getCollection('c'), where the \1 back-reference makes the
	 * closing quote match the opening one and group 2 holds the name, or db.c, where group 3 holds
	 * a script identifier.
	 */
	private static final Pattern COLLECTION = Pattern
			.compile("db\\s*\\.\\s*(?:getCollection\\s*\\(\\s*([\"'])(.*?)\\1\\s*\\)|([A-Za-z_$][\\w$]*))");
	/**
	 * One link of the chain, ".name(", allowing spaces around the dot.
	 */
	private static final Pattern CALL = Pattern.compile("\\s*\\.\\s*(\\w+)\\s*\\(");

	private final String database;
	private final String collection;
	/** The methods of the chain by name, each with its arguments; find or aggregate comes first. */
	protected final Map<String, List<Object>> calls;

	protected QueryInput(final String database, final String collection, final Map<String, List<Object>> calls) {
		this.database = database;
		this.collection = collection;
		this.calls = calls;
	}

	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}

	/** The first argument of the method, true for a call without one; empty when it isn't called. */
	protected Optional<Object> argument(final String method) {
		final List<Object> arguments = calls.get(method);
		return arguments == null ? Optional.empty() : Optional.of(arguments.isEmpty() ? Boolean.TRUE : arguments.get(0));
	}

	/**
	 * The query of a single find or aggregate statement of the database (a trailing ';' aside), or
	 * null when the code is something else.
	 *
	 * @throws ConnectionException when an argument is no shell JSON value
	 * @throws OptionsParseException when the collation is not valid
	 */
	public static QueryInput parse(final String database, final String code) throws ConnectionException, OptionsParseException {
		// Only one trailing ';' is removed, and the text is stripped again so that "find() ;" also
		// reads.
		final String text = StringUtils.removeEnd(StringUtils.strip(code), ";").strip();
		final Matcher matcher = COLLECTION.matcher(text);
		if (!matcher.lookingAt()) {
			return null;
		}
		final Map<String, List<Object>> calls = new LinkedHashMap<>();
		int position = matcher.end();
		while (position < text.length()) {
			// lookingAt on a region starting at position makes each call begin right where the
			// last one ended, so any other text between calls gives null.
			final Matcher call = CALL.matcher(text).region(position, text.length());
			final int end = call.lookingAt() ? closingParenthesis(text, call.end()) : -1;
			// The map keeps one argument list per method, so a repeated method such as two sort
			// calls gives null rather than losing one.
			if (end < 0 || calls.containsKey(call.group(1))) {
				return null;
			}
			// The arguments are wrapped as an array in a document, so that "{a: 1}, {b: 1}" reads
			// as two values and "" reads as an empty list.
			calls.put(call.group(1), JsonInput.parseQuery("{arguments: [" + text.substring(call.end(), end) + "]}").getList("arguments", Object.class));
			position = end + 1;
		}
		final String collection = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
		// The LinkedHashMap keeps call order, so this is the first method; db.c with no call gives
		// "" and so null.
		final String method = calls.isEmpty() ? "" : calls.keySet().iterator().next();
		if (method.equals("find") && FindQueryInput.METHODS.containsAll(calls.keySet())) {
			return new FindQueryInput(database, collection, calls);
		}
		// An aggregate takes no further method in its chain.
		return method.equals("aggregate") && calls.size() == 1 ? new AggregateQueryInput(database, collection, calls) : null;
	}

	/** The index of the ')' that closes the call whose arguments start at the index; -1 for none. */
	private static int closingParenthesis(final String text, final int start) {
		// Starts at 1 for the '(' that CALL already matched.
		int depth = 1;
		for (int i = start; i < text.length(); i++) {
			final char c = text.charAt(i);
			// Brackets inside quoted strings are not counted, and a backslash skips the character
			// after it.
			if (c == '"' || c == '\'' || c == '`') {
				// a string: up to its closing quote, over escaped characters
				for (i++; i < text.length() && text.charAt(i) != c; i++) {
					i += text.charAt(i) == '\\' ? 1 : 0;
				}
			} else if (c == '(' || c == '[' || c == '{') {
				depth++;
			} else if ((c == ')' || c == ']' || c == '}') && --depth == 0) {
				// A ']' or '}' closing the outer level means the brackets don't balance, so -1.
				// For "{a: [1]})" the result is the index of the ')'.
				return c == ')' ? i : -1;
			}
		}
		return -1;
	}
}
