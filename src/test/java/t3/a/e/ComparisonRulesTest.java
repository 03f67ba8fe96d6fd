package t3.a.e;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import app.comparison.CompareMode;
import app.comparison.ComparisonConfigData;
import app.comparison.FieldList;
import app.comparison.FieldRule;
import app.comparison.MatchType;

/** The settings of a comparison decide which differences count. */
class ComparisonRulesTest {

	/**
	 * a and b below differ in n (int 1 against long 1), f (1.0 against 1.005, 0.005 apart), o.t (1
	 * against 2) and b's extra z: null.
	 */
	private static ConflictTask.Comparison comparison(CompareMode mode, FieldList compared, FieldList ignored, boolean numbersEqual,
			boolean tolerance, boolean nullAsMissing) {
		return new ConflictTask.Comparison(new ComparisonConfigData(null, null, true, null, mode, compared, ignored, 100, numbersEqual,
				tolerance, 0.01, nullAsMissing));
	}

	private static FieldList fields(String name, MatchType type) {
		FieldList list = new FieldList();
		list.add(new FieldRule(name, type));
		return list;
	}

	@Test
	void settingsDecideWhichDifferencesCount() {
		Document a = new Document("_id", 1).append("n", 1).append("f", 1.0).append("o", new Document("x", 1).append("t", 1));
		Document b = new Document("_id", 1).append("n", 1L).append("f", 1.005).append("o", new Document("x", 1).append("t", 2)).append("z", null);

		// With no lenient setting every one of those differences counts.
		assertFalse(comparison(CompareMode.ALL_FIELDS, null, null, false, false, true).same(a, b));
		// numbers of any type, floats within the tolerance, null as missing: only o.t differs
		ConflictTask.Comparison lenient = comparison(CompareMode.ALL_FIELDS_EXCEPT, null, fields("t", MatchType.ANY_OCCURRENCE), true, true, true);
		assertTrue(lenient.same(a, b));
		// With null no longer treated as missing, z: null counts as a difference.
		assertFalse(comparison(CompareMode.ALL_FIELDS_EXCEPT, null, fields("t", MatchType.ANY_OCCURRENCE), true, true, false).same(a, b));
		// An absolute path "t" matches only a top-level t, so o.t still differs.
		assertFalse(comparison(CompareMode.ALL_FIELDS_EXCEPT, null, fields("t", MatchType.ABSOLUTE_PATH), true, true, true).same(a, b));
		// only the fields of o.x (an embedded path under a named document) are compared
		assertTrue(comparison(CompareMode.SPECIFIC_FIELDS, fields("o.x", MatchType.ABSOLUTE_PATH), null, false, false, true).same(a, b));
		// The whole of "o" includes o.t, which differs.
		assertFalse(comparison(CompareMode.SPECIFIC_FIELDS, fields("o", MatchType.ABSOLUTE_PATH), null, false, false, true).same(a, b));
		// a rule for any occurrence of an empty name ("(any)") ends
		assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> comparison(CompareMode.ALL_FIELDS_EXCEPT, null, fields("", MatchType.ANY_OCCURRENCE), false, false, true).same(a, b));
	}
}
