package t3.utils.json;

import com.google.common.escape.Escaper;

/**
 * Escapers for names written inside double quotes in mongo-shell JSON.
 */
public final class Escapers {

	/**
	 * Dotted field paths: backslash and double quote are escaped.
	 */
	public static final Escaper PATH_ESCAPER = com.google.common.escape.Escapers.builder()
			.addEscape('\\', "\\\\")
			.addEscape('"', "\\\"")
			.build();

	/**
	 * Field names use the same escaping as paths; only backslash and double quote are changed.
	 */
	public static final Escaper FIELD_NAME_ESCAPER = PATH_ESCAPER;

	private Escapers() {
	}
}
