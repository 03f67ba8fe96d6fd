/*
 * Holds a shared resource decoded from JSON, with an optional record and optional metadata. Name
 * and type come from the record when present and otherwise from the plain fields filled by
 * fromJson; the ObjectId also yields the creation time. setRecord and setMetadata each push the
 * current record into the metadata, so the link holds whichever is set first. toJson writes name,
 * type, metadata and base64 content, and fromJson reads id, name, type and metadata into a given
 * instance.
 */
package app.sharing.conflicts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Optional;
import java.util.UUID;

import org.bson.types.ObjectId;

import t3.common.lic2.CryptoUtils;
import t3.sharing.conflicts.nodes.ConflictFolder;
import t3.sharing.conflicts.nodes.ConflictResource;
import t3.sharing.ResourceMetadata;
import t3.sharing.ResourceRecord;
import t3.sharing.ResourceType;
import t3.utils.RegexTranslator;
import t3.utils.gui.icons.IconName;
import t3.utils.json.JsonFields;

/** Data holder for a resource in its JSON form. It might be record-less, or
 * even come without metadata.
 */
public class SyncResource {
	
	/**
	 * Computed from the record content on the first getContentLength call and kept; a later
	 * setRecord does not reset it.
	 */
	private Integer cachedLength;
	private ResourceRecord record;
	private ResourceMetadata metadata;
	private String name;
	private ResourceType type;
	private ObjectId objectId;
	
	public ObjectId getId() {
		return this.objectId;
	}
	public Instant getCreationTime() {
		// An ObjectId stores its creation second, which becomes the instant; no id gives null.
		return this.objectId == null ? null : Instant.ofEpochSecond(this.objectId.getTimestamp());
	}
	public void setId(final ObjectId newValue) {
		this.objectId = newValue;
	}
	public String getName() {
		return this.record != null ? this.record.getName() : this.name; }
	public String getSafeName() {
		return RegexTranslator.sanitize(getName()); }
	public void setName(final String newValue) {
		this.name = newValue; }
	public ResourceType getType() {
		return this.record != null ? this.record.getType() : this.type; }
	public IconName getIcon() {
		IconName rc = this.metadata == null ? null : this.metadata.getIcon();
		// The metadata icon wins when set; otherwise the type's icon is used, which needs a type
		// from the record or the field.
		return rc == null ? getType().getIcon() : rc;
	}
	public void setType(final ResourceType newValue) {
		this.type = newValue; }
	public ResourceMetadata getMetadata() {
		return this.metadata; }
	public UUID getUuid() {
		// Returns null when metadata or its UUID is missing; a malformed string makes
		// UUID.fromString throw IllegalArgumentException. getParentUuid follows the same rules.
		if (this.metadata == null) return null;
		String uuid = this.metadata.getUuid();
		return uuid == null ? null : UUID.fromString(uuid);
	}
	public UUID getParentUuid() {
		if (this.metadata == null) return null;
		String uuid = this.metadata.getParentUuid();
		return uuid == null ? null : UUID.fromString(uuid);
	}
	public void setMetadata(final ResourceMetadata newValue) {
		this.metadata = newValue;
		if (this.metadata != null) {
			// Passes the current record, possibly null, so metadata set after the record still
			// points at it.
			this.metadata.setRecord(this.record);
		}
	}
	public ResourceRecord getRecord() {
		return this.record; }
	public void setRecord(final ResourceRecord newValue) {
		this.record = newValue;
		if (this.metadata != null) {
			this.metadata.setRecord(newValue);
		}
	}
	public Integer getContentLength() {
		// Stays null while no record is set, and is computed again on later calls until a record
		// exists.
		if (this.cachedLength == null && this.record != null) {
			this.cachedLength = ResourceMetadata.contentLength(getRecord().getContent());
		}
		return this.cachedLength;
	}
	
	public ConflictResource toConflictResource(ConflictFolder parent) {
		return new ConflictResource(this, null, parent);
	}
	public JsonObject toJson() {
		JsonObject rc = new JsonObject();
		rc.addProperty("name", getName());
		rc.addProperty("type", getType().getJsonType());
		// Metadata is embedded as a string rather than a nested object, matching fromJson, which
		// reads it back with getAsString.
		rc.addProperty("metadata", getMetadata().toJsonString());
		if (getRecord() != null) {
			// Content is stored as base64 of its UTF-8 bytes and is left out when there is no
			// record.
			rc.addProperty("content", CryptoUtils.base64(getRecord().getContent().getBytes(StandardCharsets.UTF_8)));
		}
		return rc;
	}
	/**
	 * Fills target in place and returns it, so callers can pass a subclass instance; content is
	 * not read, so the result has no record.
	 */
	protected static SyncResource fromJson(SyncResource target, JsonObject jsonObject) {
		// Each missing field becomes null; metadata is set last, while the record is still null.
		target.setId(Optional.ofNullable(JsonFields.get(jsonObject, "id"))
			.map(JsonElement::getAsString).map(ObjectId::new).orElse(null));
		target.setName(Optional.ofNullable(JsonFields.get(jsonObject, "name"))
			.map(JsonElement::getAsString).orElse(null));
		target.setType(Optional.ofNullable(JsonFields.get(jsonObject, "type"))
			.map(JsonElement::getAsString).map(ResourceType::fromJsonString).orElse(null));
		target.setMetadata(Optional.ofNullable(JsonFields.get(jsonObject, "metadata"))
			.map(JsonElement::getAsString).map(ResourceMetadata::fromJsonString).orElse(null));
		return target;
	}
}
