/*
 * Holds the settings of one export and turns them into an ImportPipeline. The format decides which
 * other settings count: COLLECTION uses the target's collection, CSV uses csvOptions and
 * formatOptions, and any other format uses jsonFormat. createPipeline picks between a
 * whole-collection copy, a document stream into a collection, and a stream written as text to the
 * target's sink. copy makes a unit that can be edited without changing the original's options,
 * while the source object stays shared.
 */
package t3.utils.export.units;

import java.util.Map;

import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.scan.options.ScanOptionsModel;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionManager;
import t3.utils.datasource.DocumentSource;
import t3.utils.export.ExportOptionType;
import t3.utils.export.formatoptions.CsvOptions;
import t3.utils.export.formatoptions.FormatOptions;
import t3.utils.export.job.ExportJobFactory;
import t3.utils.export.job.ImportPipeline;
import t3.utils.export.location.CollectionSource;
import t3.utils.export.location.ExportSource;
import t3.utils.export.target.CollectionTarget;
import t3.utils.export.target.UnitTarget;
import t3.utils.export.ui.selection.model.ExportFormat;
import t3.utils.export.writer.CsvDocumentTarget;
import t3.utils.export.writer.JsonDocumentTarget;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.transfer.documents.target.ImportSession;

/**
 * One export: its source, format with the format's options, and target.
 */
public class ExportUnit {

	private ExportSource source;
	private ExportFormat format = ExportFormat.JSON;
	private final UnitTarget target = new UnitTarget();
	private ScanOptionsModel scanOptions = new ScanOptionsModel();
	/**
	 * Read only by createPipeline, and only when the format is neither COLLECTION nor CSV.
	 */
	private t3.utils.export.ExportFormat jsonFormat = t3.utils.export.ExportFormat.JSON_MONGO_SHELL;
	/** The CSV options last saved (see {@link #saveCsvOptions}). */
	private CsvOptions csvOptions = new CsvOptions(ResultSourceRegistry.getInstance().getPreferences());
	/**
	 * Final: copy fills the copy's own instance with this one's options instead of replacing it.
	 */
	private final FormatOptions formatOptions = new FormatOptions();
	/** Where a new export file goes by default. */
	public String outputDirectory = System.getProperty("user.home");

	public ExportUnit() {
	}

	public ExportUnit(ExportSource source) {
		this.source = source;
	}

	/** A unit written by toMap; only BSON import units are kept in tasks. */
	public static ExportUnit fromMap(String type, Map map) {
		// Any other type name throws IllegalArgumentException; a BSONImportUnit map is read by
		// BsonImportUnit.
		if (!"BSONImportUnit".equals(type)) {
			throw new IllegalArgumentException("Unknown unit type " + type);
		}
		return BsonImportUnit.fromMap(map);
	}

	public ExportSource getSource() {
		return source;
	}

	public void setSource(ExportSource source) {
		this.source = source;
	}

	public ExportFormat getFormat() {
		return format;
	}

	public void setFormat(ExportFormat format) {
		this.format = format;
	}

	public UnitTarget getTarget() {
		return target;
	}

	public ScanOptionsModel getScanOptions() {
		return scanOptions;
	}

	public void setScanOptions(ScanOptionsModel scanOptions) {
		this.scanOptions = scanOptions;
	}

	public t3.utils.export.ExportFormat getJsonFormat() {
		return jsonFormat;
	}

	public void setJsonFormat(t3.utils.export.ExportFormat jsonFormat) {
		this.jsonFormat = jsonFormat;
	}

	public CsvOptions getCsvOptions() {
		return csvOptions;
	}

	/** Keeps the CSV options as those of the next CSV export or import. */
	public void saveCsvOptions() {
		csvOptions.writeSettings(ResultSourceRegistry.getInstance().getPreferences());
		ResultSourceRegistry.getInstance().save();
	}

	public FormatOptions getFormatOptions() {
		return formatOptions;
	}

	public FormatOptions getOptions() {
		return formatOptions;
	}

	/** The name of a new export file: the source's collection (or database). */
	public String getBaseName() {
		// The source must not be null. For example, with no collection and the database "shop" the
		// name is "shop"; with neither name it is "export".
		String name = source.getCollectionName() != null ? source.getCollectionName() : source.getDatabaseName();
		return name != null ? name : "export";
	}

	public String getExtension() {
		// Every format other than CSV, COLLECTION included, gets ".json".
		return format == ExportFormat.CSV ? ".csv" : ".json";
	}

	/**
	 * The transfer of this unit: a plain collection exported to a collection is copied with its
	 * options and indexes; other sources are written into the target collection, or as JSON or CSV
	 * into the text target.
	 */
	public ImportPipeline createPipeline(Shell shell) throws Exception {
		// For example "shop.orders" when the source names a collection; otherwise the base name.
		String name = source.getCollectionName() != null ? source.getDatabaseName() + "." + source.getCollectionName() : getBaseName();
		if (format == ExportFormat.COLLECTION) {
			CollectionTarget to = target.getCollectionTarget();
			Connection2 toConnection = ConnectionManager.getInstance().getConnection(to.getConnectionId(), false);
			// An exact class test: subclasses of CollectionSource take the document-stream path
			// below.
			if (source.getClass() == CollectionSource.class) {
				Connection2 fromConnection = ConnectionManager.getInstance().getConnection(source.getConnectionId(), false);
				return ExportJobFactory.create(fromConnection, source.getDatabaseName(), source.getCollectionName(), toConnection,
						to.getDatabaseName(), to.getCollectionName(), to.isDropFirst(), ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH, true, true);
			}
			// The target collection is dropped here, while the pipeline is being built, not when
			// it runs.
			if (to.isDropFirst()) {
				toConnection.getDatabase(to.getDatabaseName()).getCollection(to.getCollectionName()).drop();
			}
			return new ImportPipeline(name, source.open(), new ImportSession(toConnection, to.getDatabaseName(), to.getCollectionName(),
					ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH));
		}
		// Opened for both text formats before the sink is opened.
		DocumentSource documents = source.open();
		if (format == ExportFormat.CSV) {
			return new ImportPipeline(name, documents, new CsvDocumentTarget(target.openSink(name, shell), csvOptions, formatOptions));
		}
		return new ImportPipeline(name, documents, new JsonDocumentTarget(target.openSink(name, shell), jsonFormat));
	}

	/** The same source, format, options and target. */
	public ExportUnit copy() {
		ExportUnit copy = new ExportUnit(source);
		copy.format = format;
		// The target field is final, so the copy's target is given the same selection rather than
		// this object.
		copy.target.setTarget(target.getTarget());
		copy.jsonFormat = jsonFormat;
		copy.outputDirectory = outputDirectory;
		// A new ScanOptionsModel, so scan settings changed on the copy stay off the original.
		copy.scanOptions = new ScanOptionsModel(scanOptions.title, scanOptions.showSampleSize, scanOptions.requiresScan, scanOptions.allowsScan,
				scanOptions);
		// The copy gets its own CsvOptions, built from these.
		copy.csvOptions = new CsvOptions(csvOptions);
		copy.formatOptions.getOptions().addAll(formatOptions.getOptions());
		copy.formatOptions.quoteRule = formatOptions.quoteRule;
		copy.formatOptions.optionEnabled = formatOptions.optionEnabled;
		return copy;
	}

	@Override
	public String toString() {
		// Renders, for example, "<source> → <format title>, <target>".
		return source + " \u2192 " + format.getDescriptionTitle() + ", " + target;
	}
}
