package t3.utils.dbhelp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import t3.utils.HelpEntry;
import t3.utils.ShellVariant;
import t3.utils.connman.version.ServerVersion;

/** The merged catalog initialises and answers lookups by name, category, scope, version and shell. */
class DbHelpCatalogTest {

	private static HelpEntry find(List<?> entries, String name) {
		return entries.stream().map(HelpEntry.class::cast).filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
	}

	@Test
	void catalogAnswersLookups() {
		Map<?, ?> scopes = DbHelpCatalog.apiByScope;
		// the scopes built from the other lists are filled, so the lists were built first
		assertEquals(DbHelpCatalog.operators, scopes.get("operators"));
		assertEquals(DbHelpCatalog.timeHashtags, scopes.get("hashtags"));
		assertTrue(Stream.of("root", "collection", "query-cursor", "database").allMatch(scopes::containsKey));

		// operators by name and category; a stage's entry carries its definition
		HelpEntry eq = find(DbHelpCatalog.operators, "$eq");
		assertTrue(eq.getCategories().contains("find-query-operator"));
		HelpEntry match = find(DbHelpCatalog.operators, "$match");
		Document element = match.getDocument().getList("elements", Document.class).get(0);
		assertEquals("DESCRIPTION", element.get("type"));
		assertTrue(element.getString("value").startsWith("Passes on only the documents"));

		// doc links of db methods, hashtags and method chains
		HelpEntry createView = find(DbHelpCatalog.DB_HELP_ENTRIES, "createView");
		assertTrue(createView.getDocument().getString("link").endsWith("/db.createView/"));
		assertEquals("#today", find(DbHelpCatalog.timeHashtags, "#today").getName());
		assertEquals(java.util.Set.of("query-cursor", "prettyable"), DbHelpCatalog.mongoCompletions.get("query-cursor").get("sort"));
	}

	@Test
	void versionAndShellBoundsDecideAvailability() {
		ServerVersion v36 = ServerVersion.of(3, 6), v44 = ServerVersion.of(4, 4);
		// server lower bound (3.6 on)
		HelpEntry aggregate = find(DbHelpCatalog.DB_HELP_ENTRIES, "aggregate");
		assertFalse(aggregate.isAvailable(ServerVersion.of(3, 4), ShellVariant.MONGO, null));
		assertTrue(aggregate.isAvailable(v36, ShellVariant.MONGO, null));
		// legacy shell only, removed in server 4.4
		HelpEntry clone = find(DbHelpCatalog.DB_HELP_ENTRIES, "cloneCollection");
		assertTrue(clone.isAvailable(v36, ShellVariant.MONGO, null));
		assertFalse(clone.isAvailable(v44, ShellVariant.MONGO, null));
		assertFalse(clone.isAvailable(v36, ShellVariant.MONGOSH, null));
		// a mongosh version bound applies only to mongosh
		HelpEntry showUsers = find(DbHelpCatalog.shellHelpers, "show users");
		assertFalse(showUsers.isAvailable(v44, ShellVariant.MONGOSH, ServerVersion.of(0, 2)));
		assertTrue(showUsers.isAvailable(v44, ShellVariant.MONGOSH, ServerVersion.of(1, 0)));
		assertTrue(showUsers.isAvailable(v44, ShellVariant.MONGO, ServerVersion.of(0, 2)));
	}
}
