package t3.utils.shell.exec.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import t3.utils.HelpEntry;
import t3.utils.dbhelp.DbHelpCatalog;

/**
 * Splits shell code into its lines, among which are the shell helpers of the help catalog (use,
 * show, it, help, exit): commands of the shell that are no JavaScript.
 */
public final class ShellHelperScanner {

	/** The helpers' words: the first word of each helper in the catalog. */
	private static final Set<String> HELPERS = ((List<HelpEntry>) DbHelpCatalog.shellHelpers).stream()
			.map(entry -> entry.getName().strip().split("\\s+")[0]).collect(Collectors.toSet());

	private final List<HelperSpan> spans = new ArrayList<>();

	private ShellHelperScanner() {
	}

	/**
	 * The spans of the text's lines that are not blank; trimmed ones leave out the lines' leading
	 * and trailing white space.
	 */
	public static ShellHelperScanner scan(final String text, final boolean trimmed) {
		final ShellHelperScanner scanner = new ShellHelperScanner();
		int start = 0;
		// The <= also visits a last line without a newline. For "a\nb", the spans are [0, 1) and
		// [2, 3).
		while (start <= text.length()) {
			// With CRLF text, an untrimmed span keeps the "\r"; trimming removes it as white
			// space.
			final int lineEnd = text.indexOf('\n', start) < 0 ? text.length() : text.indexOf('\n', start);
			int spanStart = start;
			int spanEnd = lineEnd;
			while (trimmed && spanStart < spanEnd && Character.isWhitespace(text.charAt(spanStart))) {
				spanStart++;
			}
			while (trimmed && spanEnd > spanStart && Character.isWhitespace(text.charAt(spanEnd - 1))) {
				spanEnd--;
			}
			// Blank lines give no span.
			if (!text.substring(spanStart, spanEnd).isBlank()) {
				scanner.spans.add(new HelperSpan(spanStart, spanEnd));
			}
			start = lineEnd + 1;
		}
		return scanner;
	}

	public List<HelperSpan> getSpans() {
		return spans;
	}

	/** Whether the code is a helper without arguments, such as "it" or "exit". */
	public static boolean isShellHelper(final String code) {
		// The whole code must be a single helper word, so "use" alone also counts.
		return HELPERS.contains(code.strip());
	}

	/** Whether the code is a helper with arguments, such as "use shop" or "show collections". */
	public static boolean isShellHelperCall(final String code) {
		final String[] words = code.strip().split("\\s+", 2);
		// The argument must be one token of word characters, . $ < > or -, with an optional ";".
		// So "use shop;" matches and "show a b" doesn't.
		return words.length == 2 && HELPERS.contains(words[0]) && words[1].matches("[\\w.$<>-]+;?");
	}
}
