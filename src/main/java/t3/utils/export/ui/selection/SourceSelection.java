package t3.utils.export.ui.selection;

import t3.eldanex.gui.scan.options.ScanOptionsModel;
import t3.utils.connman.Connection2;
import t3.utils.export.location.ExportSource;
import t3.utils.export.ui.selection.model.ExportFormat;
import t3.utils.export.ui.selection.model.SourceSelectionType;

/**
 * The choice of a new export source: what kind, for which format, from which connection and
 * database; the dialog sets the chosen connection and source.
 */
public class SourceSelection {

	public final SourceSelectionType type;
	public final ExportFormat format;
	public final String databaseName;
	private Connection2 connection;
	private ExportSource source;
	private final ScanOptionsModel scanOptions;

	/**
	 * origin is only the starting connection; select replaces it together with the source.
	 */
	public SourceSelection(SourceSelectionType type, ExportFormat format, Connection2 origin, String databaseName, ScanOptionsModel scanOptions) {
		this.type = type;
		this.format = format;
		this.connection = origin;
		this.databaseName = databaseName;
		// A new model named "Scan" is built from the given options; getScanOptions returns this
		// one, not the caller's object.
		this.scanOptions = new ScanOptionsModel("Scan", true, false, true, scanOptions);
	}

	public Connection2 getConnection() {
		return connection;
	}

	public ExportSource getSource() {
		return source;
	}

	/**
	 * Connection and source change together; until this is called, getSource returns null.
	 */
	public void select(Connection2 connection, ExportSource source) {
		this.connection = connection;
		this.source = source;
	}

	public ScanOptionsModel getScanOptions() {
		return scanOptions;
	}
}
