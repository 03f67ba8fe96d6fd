/*
 * Saves nested Not and IsArray preconditions to maps and reads them back through
 * Precondition.fromMap, then checks that the rebuilt test matches the same nodes.
 */
package t3.eldanex.gui.precondition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import t3.utils.document.ArrayNode;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;

/** Preconditions are saved as nested maps and read back; an unknown type reads as none. */
class PreconditionTest {

	@Test
	void testsAreSavedToMapsAndReadBack() {
		// Two Nots around IsArray, so the rebuilt test matches exactly what IsArray matches.
		final Map saved = new NotPrecondition(new NotPrecondition(new IsArrayPrecondition())).toMap();
		assertEquals(Map.of("type", "Not", "precondition", Map.of("type", "Not", "precondition", Map.of("type", "IsArray"))), saved);
		final Precondition read = Precondition.fromMap(saved);
		assertTrue(read.matches(new ArrayNode("tags")));
		assertFalse(read.matches(new DocumentNode("name", FieldType.STRING, "Ann")));
		// TruePrecondition under Not answers false, even for a null node.
		assertFalse(Precondition.fromMap(new NotPrecondition(new TruePrecondition()).toMap()).matches(null));
		// A type the reader does not know gives null, not an error.
		assertNull(Precondition.fromMap(Map.of("type", "Regex")));
	}
}
