package t3.utils.editor;

/**
 * The language of the text in an editor.
 */
public enum SyntaxType {
	/** JSON with the JavaScript extensions of the mongo shell. */
	JAVA_JSON,
	PYTHON,
	PHP,
	RUBY,
	CSHARP,
	SQL
}
