package t3.utils.codegen;

import java.util.List;

import t3.utils.codegen.csharp.CSharpLanguage;
import t3.utils.codegen.php.PhpLanguage;
import t3.utils.codegen.python.PythonLanguage;
import t3.utils.codegen.ruby.RubyLanguage;

/**
 * The languages that queries are translated into, in the order they are offered.
 */
public final class LanguageRegistry {

	/**
	 * List.of is immutable, so callers cannot change what is offered. Each language is one shared
	 * instance.
	 */
	private static final List<CodeLanguage> LANGUAGES = List.of(new MongoShellLanguage(), new CSharpLanguage(), new PhpLanguage(),
			new PythonLanguage(), new RubyLanguage());

	private LanguageRegistry() {
	}

	public static List<CodeLanguage> getLanguages() {
		return LANGUAGES;
	}

	/** The language of the name, or null. */
	public static CodeLanguage findByName(String name) {
		// Names must match getName exactly, case included. With duplicate names the first in the
		// list wins.
		return LANGUAGES.stream().filter(language -> language.getName().equals(name)).findFirst().orElse(null);
	}
}
