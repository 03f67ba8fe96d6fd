package t3.sharing;

import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;

import t3.utils.gui.icons.IconName;

/**
 * Where a shared resource sits (its id and its folder's) and what it belongs to; kept as JSON.
 */
public class ResourceMetadata {

	private static final Gson GSON = new Gson();

	private String uuid;
	private String parentUuid;
	private IconName icon;
	private String connectionKey;
	/**
	 * transient: Gson neither writes nor reads it, so it is null after fromJsonString until
	 * setRecord.
	 */
	private transient ResourceRecord record;

	public static ResourceMetadata fromJsonString(final String json) {
		return GSON.fromJson(json, ResourceMetadata.class);
	}

	/** The length of the content in UTF-8 bytes. */
	public static Integer contentLength(final String content) {
		// Counts bytes, not chars: "é" is one char but two UTF-8 bytes.
		return content.getBytes(StandardCharsets.UTF_8).length;
	}

	public String toJsonString() {
		return GSON.toJson(this);
	}

	public String getUuid() {
		return uuid;
	}

	public String getParentUuid() {
		return parentUuid;
	}

	public IconName getIcon() {
		return icon;
	}

	public ConnectionKey getConnectionKey() {
		// A new key on each call; keys compare by value because ConnectionKey is a record.
		return new ConnectionKey(connectionKey);
	}

	public void setRecord(final ResourceRecord record) {
		this.record = record;
	}
}
