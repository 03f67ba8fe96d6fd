package t3.utils.props;

import java.io.IOException;
import java.nio.file.Path;
import java.time.ZoneId;
import java.util.Map;

import app.utils.docsview.DisplayMode;
import t3.utils.export.ExportFormat;
import t3.utils.proxy.ProxyParameters;
import t3.utils.proxy.ProxyProtocol;

/**
 * The application's settings, kept in one property store file under the user's settings folder.
 * Setters change the store only; {@link #save} writes it.
 */
public class ResultSourceRegistry {
	private static ResultSourceRegistry instance;

	private final PropertyStore store;

	ResultSourceRegistry(final PropertyStore store) {
		this.store = store;
	}

	/**
	 * Synchronized so that concurrent first calls share one instance over one store.
	 */
	public static synchronized ResultSourceRegistry getInstance() {
		if (instance == null) {
			instance = new ResultSourceRegistry(PropertyStore.open("app_settings"));
		}
		return instance;
	}

	public void save() {
		store.save();
	}

	/** Runs tasks each on a thread of its own. */
	public static t3.tasks.TaskExecutor getExecutor() {
		// Each call starts a new thread; nothing limits how many run at once.
		return task -> new app.utils.NamedThread(task, "Background task").start();
	}

	/**
	 * All stored settings under their raw keys, for export.
	 */
	public Map toMap() {
		return store.toMap();
	}

	/**
	 * Writes all settings to a zip file.
	 */
	public void exportSettings(final Path zipFile) throws IOException {
		PropertiesArchive.writeArchive(this, zipFile);
	}

	/**
	 * Replaces all settings with those of a zip file written by {@link #exportSettings}, and saves
	 * them; a missing file reads as no settings, and then this step is skipped and the settings stay.
	 *
	 * @return whether the settings were replaced
	 */
	public boolean importSettings(final Path zipFile) throws IOException {
		final Map settings = PropertiesArchive.readArchive(zipFile);
		if (settings.isEmpty()) {
			return false;
		}
		store.replaceAll(settings);
		// Saved at once, so the imported settings survive even if no later save comes.
		save();
		return true;
	}

	/**
	 * The store behind the settings, for values kept by other parts of the program.
	 */
	public PropertyStore getPreferences() {
		return store;
	}

	public boolean isTelemetryEnabled() {
		return store.getBoolean("telemetryEnabled", true);
	}

	/**
	 * The user's hashtags: each key is a hashtag name and its value the JSON object text it stands
	 * for.
	 */
	public PropertyStore getHashtagSource() {
		return store.scope("hashtags");
	}

	/**
	 * The application-wide proxy; a direct connection unless a protocol is stored.
	 */
	public static ProxyParameters getProxyParameters() {
		final PropertyStore store = getInstance().store;
		// valueOf throws IllegalArgumentException when the stored text names no protocol; the
		// other enum getters behave the same way.
		final ProxyProtocol protocol = ProxyProtocol.valueOf(
				store.getProperty("proxyProtocol", ProxyProtocol.NONE.name()));
		// With nothing stored: NONE, an empty host and port 0.
		return new ProxyParameters(protocol, store.getProperty("proxyHost", ""), store.getInt("proxyPort", 0));
	}

	public String getEmail() {
		// Null, not empty, when no email is stored.
		return store.getProperty("email", null);
	}

	public String getFirstName() {
		return store.getProperty("firstName", null);
	}

	public String getLastName() {
		return store.getProperty("lastName", null);
	}

	/**
	 * Time zone id for dates shown and parsed; the system zone unless one is stored.
	 */
	public String getZone() {
		// Evaluated on every call, so with no zone stored it follows the current system zone.
		return store.getProperty("zone", ZoneId.systemDefault().getId());
	}

	/**
	 * Whether a newly opened connection is expanded in the connection tree.
	 */
	public boolean isEnabled() {
		// Default true: new connections are expanded until the user turns this off.
		return store.getBoolean("expandNewConnections", true);
	}

	public boolean isAutoRunEnabled() {
		return store.getBoolean("autoRun", true);
	}

	public boolean isAutoRefreshEnabled() {
		return store.getBoolean("autoRefresh", false);
	}

	/**
	 * The user's group for an A/B test. The first call picks one at random and stores it, so a user
	 * stays in one group.
	 */
	public String getVariant(final ABTestGroup test) {
		String group = store.getProperty(test.getPropertyString(), null);
		if (group == null) {
			group = (String) test.getGroupSupplier().get();
			store.putRaw(test.getPropertyString(), group);
			// Saved at once, so the group holds even if the program ends before the next save.
			save();
		}
		return group;
	}

	public int getPageSize() {
		// 50 documents per page until the user stores another size.
		return store.getInt("pageSize", 50);
	}

	/** The page size of the documents of a result: {@link #getPageSize()}. */
	public int getDefaultCount() {
		return getPageSize();
	}

	/** The view a result opens in: the tree view, as in the collection tabs. */
	public ResultSource getDefaultSource() {
		return ResultSource.TREE_VIEW;
	}

	/** The tab width of the code editors: the indent width. */
	public int getCurrentResult() {
		return indentWidth();
	}

	public int getTabTitleCharLimit() {
		return store.getInt("tabTitleCharLimit", 40);
	}

	public DisplayMode getDisplayMode() {
		return DisplayMode.valueOf(store.getProperty("displayMode", DisplayMode.OFF.name()));
	}

	public boolean getExpandEmbeddedFieldsDefault() {
		return store.getBoolean("expandEmbeddedFields", false);
	}

	public int getMaxLineWidth() {
		return store.getInt("maxLineWidth", 80);
	}

	public int indentWidth() {
		return store.getInt("indentWidth", 2);
	}

	/**
	 * Type of the _id given to documents inserted as new.
	 */
	public IdType getIdType() {
		return IdType.valueOf(store.getProperty("idType", IdType.OBJECT_ID.name()));
	}

	/**
	 * The format the JSON view of documents shows them in; mongo shell until one is chosen.
	 */
	public ExportFormat getJsonFormat() {
		return ExportFormat.valueOf(store.getProperty("jsonFormat", ExportFormat.JSON_MONGO_SHELL.name()));
	}

	/**
	 * The JSON format documents are shown in; forEditor: the format of the JSON document editor,
	 * which edits them in mongo shell syntax whatever the view shows.
	 */
	public ExportFormat getOptions(final boolean forEditor) {
		return forEditor ? ExportFormat.JSON_MONGO_SHELL : getJsonFormat();
	}

	/**
	 * The format the JSON view of documents shows them in.
	 */
	public void setJsonFormat(final ExportFormat format) {
		// Stored by constant name, the form getJsonFormat parses back.
		store.setProperty("jsonFormat", format.name());
	}

	/** The colours the table view gives value types: type name to colour. */
	public java.util.Map<String, org.eclipse.swt.graphics.RGB> getTableViewColors() {
		return readColors("tableViewColors");
	}

	public void setTableViewColors(final java.util.Map<String, org.eclipse.swt.graphics.RGB> colors) {
		writeColors("tableViewColors", colors);
	}

	/** The colours the tree view gives value types: type name to colour. */
	public java.util.Map<String, org.eclipse.swt.graphics.RGB> getTreeViewColors() {
		return readColors("treeViewColors");
	}

	public void setTreeViewColors(final java.util.Map<String, org.eclipse.swt.graphics.RGB> colors) {
		writeColors("treeViewColors", colors);
	}

	/** The colours of the JSON view and editors: token type name to colour. */
	public java.util.Map<String, org.eclipse.swt.graphics.RGB> getJsonViewColors() {
		return readColors("jsonViewColors");
	}

	public void setJsonViewColors(final java.util.Map<String, org.eclipse.swt.graphics.RGB> colors) {
		writeColors("jsonViewColors", colors);
	}

	/** Colours are stored as "NAME=red,green,blue;...". */
	private java.util.Map<String, org.eclipse.swt.graphics.RGB> readColors(final String key) {
		final java.util.Map<String, org.eclipse.swt.graphics.RGB> colors = new java.util.LinkedHashMap<>();
		// With nothing stored, "" splits into one empty entry, which is skipped, so the map comes
		// back empty.
		for (final String entry : store.getProperty(key, "").split(";")) {
			// Example: "STRING=255,0,0" splits into STRING, 255, 0, 0; an entry that does not give
			// exactly four parts is skipped.
			final String[] parts = entry.split("[=,]");
			if (parts.length == 4) {
				// A non-numeric part throws NumberFormatException and ends the whole read.
				colors.put(parts[0], new org.eclipse.swt.graphics.RGB(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
			}
		}
		return colors;
	}

	private void writeColors(final String key, final java.util.Map<String, org.eclipse.swt.graphics.RGB> colors) {
		// Written in the map's iteration order; an empty map stores "", which reads back as no
		// colours.
		store.setProperty(key, colors.entrySet().stream()
				.map(e -> e.getKey() + "=" + e.getValue().red + "," + e.getValue().green + "," + e.getValue().blue)
				.collect(java.util.stream.Collectors.joining(";")));
	}
}
