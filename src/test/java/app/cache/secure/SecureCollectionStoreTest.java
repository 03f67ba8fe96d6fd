/*
 * Checks the history store end to end on one collection source. It registers a name twice, then
 * writes two delete records, each with one result, under that name. A second store on the same
 * source reads a result back by key and ticket. The store's file must not hold the name or the
 * value as plain text. The test then renames the collection, purges before the newer ticket and
 * clears it, checking what the listings return after each step.
 */
package app.cache.secure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.capture.ActionType;
import app.capture.NanoTicket;
import app.utils.AppPaths;
import t3.core.cache.record.DocumentRecord;
import t3.core.cache.record.document.ActionResult;
import t3.core.cache.source.db.CollectionSource;
import t3.utils.connman.Connection2;

/** The history store keeps names and values encrypted, and registers, renames, purges and clears collections. */
class SecureCollectionStoreTest {

	@Test
	void storeRulesKeepHistoryEncryptedAndFollowTheCollection() throws Exception {
		Connection2 connection = new Connection2("mongodb://127.0.0.1:1");
		CollectionSource source = new CollectionSource(connection, "rules");
		SecureCollectionStore store = new SecureCollectionStore(source);
		NanoTicket older = NanoTicket.ofNanos(10);
		NanoTicket newer = NanoTicket.ofNanos(20);
		store.registerCollection("secret_name");
		// The name is registered a second time on purpose, and the later counts of two records
		// show the repeat adds nothing.
		store.registerCollection("secret_name");
		for (NanoTicket ticket : List.of(older, newer)) {
			store.insertDocument("secret_name", new DocumentRecord(ticket, LocalDateTime.now(), 1, 5, ActionType.Delete, "success"));
			store.insertResults("secret_name", List.of(new ActionResult(ticket, "7", LocalDateTime.now(), "plain_value".getBytes(StandardCharsets.UTF_8))));
		}

		// a second store (with the keys read back from disk) finds the document by its key
		SecureCollectionStore again = new SecureCollectionStore(source);
		assertEquals("plain_value", new String(again.getDocument("secret_name", "7", older).get().getContent(), StandardCharsets.UTF_8));
		Path file = AppPaths.getDataDirectory().resolve("history").resolve(source.getPoolName() + ".db");
		// ISO-8859-1 maps every byte to one character, so the whole file can be searched as text
		// without any decoding errors.
		String raw = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
		assertFalse(raw.contains("plain_value") || raw.contains("secret_name"));

		assertTrue(again.renameCollection("secret_name", "renamed"));
		// Both records move with the rename, and none remain under the old name.
		assertEquals(2, again.findSuccessfulDocuments("renamed").size());
		assertTrue(again.findSuccessfulDocuments("secret_name").isEmpty());

		// Purging before the newer ticket drops only the older record, so the newer one is all
		// that is left, and listing from the older ticket finds nothing.
		again.purgeBefore("renamed", newer);
		assertEquals(List.of(newer), again.findSuccessfulDocuments("renamed").stream().map(DocumentRecord::getTicket).toList());
		assertTrue(again.listDocuments("renamed", older, 10).isEmpty());

		again.clearCollection("renamed");
		assertTrue(again.listDocuments("renamed", newer, 10).isEmpty());
		connection.close();
	}
}
