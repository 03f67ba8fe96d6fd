package t3.mongo.cache.records.changes;

import java.util.Optional;

import org.bson.Document;

/**
 * One change that undoes part of an update: set a field (path) to its former value, or unset a
 * field the update added. The document holds the one path.
 */
public class ChangeEntry {

	private final Document set;
	private final Document unset;

	private ChangeEntry(Document set, Document unset) {
		this.set = set;
		this.unset = unset;
	}

	public static ChangeEntry set(String path, Object value) {
		return new ChangeEntry(new Document(path, value), null);
	}

	public static ChangeEntry unset(String path) {
		// $unset ignores the field's value; the empty string is only there to fill the pair.
		return new ChangeEntry(null, new Document(path, ""));
	}

	public Optional<Document> getSetDocument() {
		return Optional.ofNullable(set);
	}

	public Optional<Document> getUnsetDocument() {
		return Optional.ofNullable(unset);
	}

	Document toDocument() {
		// The factories set exactly one of the two; when both are present, set wins.
		return set != null ? new Document("$set", set) : new Document("$unset", unset);
	}

	static ChangeEntry fromDocument(Document document) {
		return new ChangeEntry(document.get("$set", Document.class), document.get("$unset", Document.class));
	}
}
