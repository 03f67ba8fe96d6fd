package app.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ScriptUtilsTest {

	@Test
	void matchesBracketsOutsideQuotesAndComments() {
		String script = "f(\"(\", '(' /* ) */, g(1)) // )";
		assertEquals(24, ScriptUtils.findMatchingBracket(1, script));
		assertEquals(1, ScriptUtils.findMatchingBracket(24, script));
		assertEquals(ScriptUtils.ERROR, ScriptUtils.findMatchingBracket(3, script));
		assertEquals(ScriptUtils.NOT_FOUND, ScriptUtils.findMatchingBracket(0, "(()"));
		// a comment that ends right at its line break
		assertEquals(5, ScriptUtils.findMatchingBracket(0, "{ //\n}"));
	}

	@Test
	void convertsShellCommands() {
		assertEquals("shellHelper(\"show\", \"dbs\");;db.c.find();shellHelper(\"use\", \"a\\\"b\");",
				ScriptUtils.convertShellCommands("show dbs;db.c.find();use a\"b"));
	}

	@Test
	void unescapesAndDetectsEmptyObjects() {
		assertEquals("A\tB\u00e9C\u0001\n\\", ScriptUtils.unescape("\\101\\tB\\xe9\\u0043\\1\\n\\\\"));
		assertTrue(ScriptUtils.isEmptyObject("{ \n }"));
		assertFalse(ScriptUtils.isEmptyObject("{ a: 1 }"));
	}
}
