package app.utils;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import t3.utils.json.ConnectionException;
import t3.utils.bson.parser.shell.ShellJsonParser;

public class ScriptUtils {
	/**
	 * Both values are negative, so they can never be mistaken for a valid index.
	 */
	public static final int NOT_FOUND = -1;
	public static final int ERROR = -2;

	/**
	 * Escapes double quotes, single quotes and backslashes with a backslash. For example, a'b
	 * becomes a\'b. Null gives null.
	 */
	public static String escapeQuotes(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		int max = s.length();
		for (int i = 0; i < max; i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"':
				case '\\':
				case '\'':
					// \" , \' , \\ 
					sb.append('\\').append(c);
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * Blank text, text that fails to parse, and an object with no fields all count as empty.
	 */
	public static boolean isEmptyObject(String json) {
		if (StringUtils.isBlank(json)) return true;
		// quick check for a single line object with no space in between
		String s = json.replaceAll("(\\r|\\n|\\r\\n)+", "");
		// Only line breaks were removed, so "{ }" still goes on to the parser.
		if (s.equals("{}")) return true;
		// parse json string for number of attributes
		try {
			ShellJsonParser parser = new ShellJsonParser();
			return parser.parseDocumentDefault(json, false).getFields().isEmpty();
		} catch (ConnectionException e) {
			return true;
		}
	}

	/**
	 * Compacts and formats passed text line by line.
	 * Performs the following actions:
	 *    1. moves an opening brace that follows a closing parenthesis on the next line up to that line
	 *    2. removes whitespaces at beginning of each line
	 *    3. removes empty lines
	 * @param text The text to format
	 * @return The formatted text
	 */
	public static String compactLines(String text) {
		text = Strings.nullToEmpty(text);
		// Joins a closing parenthesis and a brace on the next line. For example, ")\n{\n" becomes
		// ") {\n". The brace must be followed by a line break.
		text = text.replaceAll("\\)\\s*\\n\\s*\\{\\s*\\n", ") {\n");
		List<String> lines = Splitter.on('\n').splitToList(text)
				.stream()
				.map(line -> line.stripLeading())
				.filter(line -> !line.isEmpty())
				.collect(Collectors.toList());
		return Joiner.on('\n').join(lines);
	}  
	
	/**
	 * Returns the index of the bracket matching the one at position, or NOT_FOUND. It returns
	 * ERROR when position is out of range, is not on a bracket, or lies inside a quote or comment.
	 * Brackets inside quotes and comments are ignored.
	 */
	public static int findMatchingBracket(int position, String script) {
		if (script == null || position < 0 || position >= script.length()) {
			return ERROR;
		}
		
		char startc = script.charAt(position);
		boolean forward = true;
		char targetc;
		
		switch (startc) {
		case '(':
			targetc = ')';
			break;
		case ')':
			targetc = '(';
			forward = false;
			break;
		case '[':
			targetc = ']';
			break;
		case ']':
			targetc = '[';
			forward = false;
			break;
		case '{':
			targetc = '}';
			break;
		case '}':
			targetc = '{';
			forward = false;
			break;
		default:
			return ERROR;
		}

		boolean insinglequote = false;
		boolean indoublequote = false;
		boolean inlinecomment = false;
		boolean inmultilinecomment = false;
		// variables to store brackets found
		int capacity = 128;
		List<Integer> bracketpositions = new ArrayList<Integer>(capacity);
		List<Character> brackettypes = new ArrayList<Character>(capacity);
		// end of the scanned range
		int length = forward ? script.length() : position + 1;
		
		// Both directions scan from index 0, so quote and comment state is known at every bracket.
		// A backward search stops at position, and a forward search runs to the end.
		for (int i = 0; i < length; i++) {
			// At index 0 there is no previous character, so 0 is used.
			char pc = i > 0 ? script.charAt(i - 1) : 0;  // previous character
			char ch = script.charAt(i);
			// comments
			if (ch == '/' && !inlinecomment && !inmultilinecomment && !insinglequote && !indoublequote) {
				if (i > 0 && pc == '/') {
					inlinecomment = true;
					// skip position
					if (i + 1 < length && script.charAt(i + 1) != '\n') {
						i++;
					}
					// Skipping the next character keeps the second slash from being read again.
					continue;
				}
			} else if (ch == '\n') {
				// line end closes quotes and line comments
				insinglequote = false;
				indoublequote = false;
				inlinecomment = false;
				// A multiline comment stays open across the line end.
				continue;
			} else if (ch == '*' && !inlinecomment && !inmultilinecomment && !insinglequote && !indoublequote) {
				if (i > 0 && pc == '/') {
					inmultilinecomment = true;
					// skip position
					i++;
					continue;
				}
			} else if (ch == '/' && inmultilinecomment) {
				if (i > 0 && pc == '*') {
					inmultilinecomment = false;
					continue;
				}
			} else if (ch == '\'' && !inlinecomment && !inmultilinecomment && !insinglequote && !indoublequote) {
				insinglequote = true;
			} else if (ch == '\'' && insinglequote) {
				// A quote preceded by a backslash does not close the string.
				if (i > 0 && pc != '\\') {
					insinglequote = false;
				}
			} else if (ch == '"' && !inlinecomment && !inmultilinecomment && !insinglequote && !indoublequote) {
				indoublequote = true;
			} else if (ch == '"' && indoublequote) {
				if (i > 0 && pc != '\\') {
					indoublequote = false;
				}
			}
			// processing brackets
			if (ch == startc || ch == targetc) {
				if (!inlinecomment && !inmultilinecomment && !insinglequote && !indoublequote) {
					if (forward) {
						// forward search
						if (i >= position) {
							// skip brackets before passed position
							bracketpositions.add(i);
							brackettypes.add(ch);
						}
					} else {
						// backward search
						bracketpositions.add(i);
						brackettypes.add(ch);
					}
				} else {
					// in comment, but current position is on bracket
					if (i == position) {
						return ERROR;
					}
				}
			}
		}

		int bracketcount = 0;
		
		if (forward) {
			// forward search
			for (int i = 0; i < bracketpositions.size(); i++) {
				char bracket = brackettypes.get(i);
				if (bracket == targetc) {
					// closing bracket
					bracketcount--;
					// exact bracket matched
					if (bracketcount == 0) {
						return bracketpositions.get(i);
					} else if (bracketcount < 0) {
						// give up
						return NOT_FOUND;
					}
				} else if (bracket == startc) {
					// opening bracket, same as the bracket being searched for matching
					bracketcount++;
				}
			}
		} else {
			// backward search
			for (int i = bracketpositions.size() - 1; i >= 0; i--) {
				char bracket = brackettypes.get(i);
				if (bracket == targetc) {
					// closing bracket
					bracketcount--;
					// exact bracket matched
					if (bracketcount == 0) {
						return bracketpositions.get(i);
					} else if (bracketcount < 0) {
						// give up
						return NOT_FOUND;
					}
				} else if (bracket == startc) {
					// opening bracket, same as the bracket searched for matching
					bracketcount++;
				}
			}
		}

		return NOT_FOUND;
	}

	/**
	 * Converts shell commands to calls to internal tool function 'shellHelper'.
	 * The following commands will be converted: help, show, use.
	 * @param script The script to be converted
	 * @return The converted script
	 */
	public static String convertShellCommands(String script) {
		// Splits on ParseUtils.STATEMENT_SEPARATOR. A statement becomes a shellHelper call when
		// its trimmed text is help, show or use, either alone or followed by whitespace. For
		// example, "show dbs" becomes shellHelper("show", "dbs");.
		if (script == null) return null;
		List<String> statements = new ArrayList<String>(Splitter.on(ParseUtils.STATEMENT_SEPARATOR).splitToList(script));
		for (int i = 0; i < statements.size(); i++) {
			String statement = statements.get(i);
			String stmttrim = statement.trim();
			String[] commands = new String[] {"help", "show", "use"};
			for (String cmd : commands) {
				if (stmttrim.matches(cmd + "\\s+.*") || stmttrim.equals(cmd)) {
					// Because the trimmed statement starts with the command, the first occurrence
					// in the untrimmed text is the command itself.
					int pos = statement.indexOf(cmd) + cmd.length();
					// skip whitespace
					pos++;
					// The one-step skip before this loop steps over the whitespace that must
					// follow the command. For a bare command, pos passes the end and the arguments
					// stay empty.
					while (pos < statement.length() && Character.isWhitespace(statement.charAt(pos))) {
						pos++;
					}
					String args = "";
					if (pos < statement.length()) {
						args = statement.substring(pos);
					}
					// replace statement
					args = args.replaceAll("\\\\\"", "\\\\\\\\\"");
					// Together with the preceding replacement, this keeps quotes intact inside the
					// generated literal. For example, a"b becomes a\"b, and a\"b becomes a\\\"b.
					args = args.replaceAll("\\\"", "\\\\\"");
					statement = "shellHelper(\"" + cmd + "\", \"" + args + "\");";
					statements.set(i, statement);
					// Only the first matching command is applied to a statement.
					break;
				}
			}
		}
		return ParseUtils.joinStatements(statements);
	}
	
	// patterns for octal, hex and unicode escape sequences
	static Pattern OCTAL_ESCAPE = Pattern.compile(
			"\\\\([1-7][0-7]{0,2}|[0-7]{2,3}).*");
	/**
	 * Like the octal pattern, each pattern starts at a backslash, captures the digits, and ends in
	 * .* so that matches() accepts any trailing text. An octal escape takes one to three digits
	 * starting 1-7, or two to three digits, so \0 alone does not match.
	 */
	static Pattern HEX_ESCAPE = Pattern.compile("\\\\x([a-fA-F0-9]{2}).*");
	static Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([a-fA-F0-9]{4}).*");
	
	/**
	 * Unescapes the escape sequences contained in a string.
	 * 
	 * @param str
	 *            the String to unescape
	 * @return the unescaped String
	 */
	public static String unescape(String str) {
		StringUnescaper u = new StringUnescaper(str);
		return u.unescape();
	}
}
