package t3.utils.importer;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import app.utils.NamedThread;
import app.utils.docsview.CopyListener;
import app.utils.docsview.DocQuery;
import t3.eldanex.gui.collection.ImportOptions;
import t3.utils.connman.Connection2;
import t3.utils.datasource.ParseFrame;
import t3.utils.export.ExportOptionType;
import t3.utils.export.ExportTemplate;
import t3.utils.export.FileContainer;
import t3.utils.export.TextContainer;
import t3.utils.export.formatoptions.CsvOptions;
import t3.utils.export.job.ImportCallback;
import t3.utils.export.job.ImportObserver;
import t3.utils.export.job.ImportPipeline;
import t3.utils.layout.LayoutUtils;
import t3.utils.mongo.transfer.DataTransferManager;
import t3.utils.transfer.documents.target.ImportSession;

/**
 * An import of JSON or CSV documents into a collection, from pasted text, files (imported one
 * after another) or another text template such as the clipboard. JSON input can be validated
 * first. A target collection that the import creates is dropped again when it is cancelled or
 * fails.
 */
public class ImportController {

	private final Connection2 connection;
	private final String database;
	private final String collection;
	private String text;
	private final List<Path> files = new ArrayList<>();
	private ExportTemplate template;
	private boolean csv;
	private CsvOptions csvOptions;
	private ExportOptionType mode = ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH;

	public ImportController(Connection2 connection, String database, String collection) {
		this.connection = connection;
		this.database = database;
		this.collection = collection;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setFiles(List<Path> files) {
		// The list is copied, so later changes to the caller's list do not reach the import; a
		// null list throws NullPointerException.
		this.files.clear();
		this.files.addAll(files);
	}

	public void setTemplate(ExportTemplate template) {
		this.template = template;
	}

	/** CSV options for a CSV import, null for JSON. */
	public void setCsv(CsvOptions csvOptions) {
		// CSV or JSON follows from whether options are given; null switches back to JSON.
		this.csv = csvOptions != null;
		this.csvOptions = csvOptions;
	}

	public void setMode(ExportOptionType mode) {
		this.mode = mode;
	}

	/** The inputs in import order: the text, the files or the template. */
	private List<ExportTemplate> inputs() {
		// Order is the text first, then the files in the order given, then the template; all three
		// can be present together.
		List<ExportTemplate> inputs = new ArrayList<>();
		if (text != null) {
			inputs.add(new TextContainer(text));
		}
		files.forEach(file -> inputs.add(FileContainer.of(file)));
		if (template != null) {
			inputs.add(template);
		}
		return inputs;
	}

	/**
	 * Checks on a worker that the JSON input holds only complete documents; the "Validate JSON"
	 * step reports their count, or the readable error, to the reporter on the UI thread.
	 */
	public DocQuery validate(CopyListener reporter) {
		DocQuery stage = new DocQuery();
		JsonParseException callback = new ValidateJsonCallback(this, reporter, stage);
		new NamedThread(() -> {
			ValidationCounter counter = new ValidationCounter();
			for (ExportTemplate input : inputs()) {
				// Declared outside the try so the catch can prefer the validator's own error.
				JsonStreamValidator validator = null;
				try (Reader reader = input.openStream()) {
					validator = validator(reader);
					validator.validate();
				} catch (Exception e) {
					// The validator's recorded error takes precedence over the exception that
					// ended the parse, because it is the readable one.
					Exception error = validator != null && validator.getError() != null ? validator.getError() : e;
					LayoutUtils.runOnUiThread(() -> callback.onError(error));
					// The first failing input ends the whole validation; later inputs are never
					// opened.
					return;
				}
				if (validator.isCancelled()) {
					LayoutUtils.runOnUiThread(callback::onCancelled);
					return;
				}
				// The counts of all inputs are summed; onValidated is reached only when every
				// input passed.
				counter.count += validator.getParsedCount();
			}
			LayoutUtils.runOnUiThread(() -> callback.onValidated(counter));
		}, "Validate JSON").start();
		return stage;
	}

	private JsonStreamValidator validator(Reader reader) {
		return new JsonStreamValidator() {
			private boolean finished;

			@Override
			public boolean isFinished() {
				return finished;
			}

			@Override
			protected String readNextChunk() {
				// A new buffer of 64 * 1024 = 65536 chars on each call.
				char[] chunk = new char[64 * 1024];
				try {
					int read = reader.read(chunk);
					// A read of -1 ends the input, and so does a read of 0; an empty string is
					// returned then.
					finished = read <= 0;
					return finished ? "" : new String(chunk, 0, read);
				} catch (IOException e) {
					// Unchecked, because readNextChunk throws no checked exception; the catch in
					// validate reports it.
					throw new ImportException(e);
				}
			}
		};
	}

	/**
	 * Starts one job an input; each next one waits until the one before has ended, and only the last
	 * one reports its completion to the observer.
	 */
	public void run(DataTransferManager transfers, ImportObserver observer) {
		// Checked once before any job starts; when the collection is new, every job drops it again
		// on cancel or failure.
		boolean created = !ImportOptions.collectionExists(connection, database, collection);
		List<ExportTemplate> inputs = inputs();
		ImportCallback next = null;
		// Built from the last input to the first, so each job can be handed the gate of the job
		// after it.
		for (int i = inputs.size() - 1; i >= 0; i--) {
			// Only the last job reports to the caller's observer; earlier ones report through
			// ExportListener.
			ImportObserver events = i == inputs.size() - 1 ? observer : new ExportListener(this, observer);
			if (created) {
				events = new CollectionResetObserver(true, events, connection.getDatabase(database), collection);
			}
			if (next != null) {
				events = new TriggeredObserver(events, List.of(next));
			}
			ImportPipeline pipeline = pipeline(inputs.get(i));
			// The first input gets no gate and runs at once; each later one is held by its gate
			// until the job before it triggers it. With three inputs: input 2 gets gate g2, input
			// 1 triggers g2 and gets gate g1, input 0 triggers g1.
			ImportCallback gate = i == 0 ? null : new ImportCallback(pipeline, new DocQuery());
			transfers.run("Import", inputs.get(i) + " into " + database + "." + collection, pipeline, events, gate != null ? gate : pipeline);
			next = gate;
		}
	}

	private ImportPipeline pipeline(ExportTemplate input) {
		if (csv) {
			// With CSV options every input, file or text, is parsed as CSV with the same options.
			return new ImportPipeline(input.toString(), new ParseFrame(input, csvOptions), new ImportSession(connection, database, collection, mode));
		}
		if (input instanceof FileContainer file) {
			return ImportPipes.createPipelineFromPath(file.getPath(), connection, database, collection, mode);
		}
		if (input instanceof TextContainer) {
			// The pasted text is read from the field, not from the container.
			return ImportPipes.createPipeline(text, connection, database, collection, mode);
		}
		return ImportPipes.createPipelineFromTemplate(input, connection, database, collection, mode);
	}
}
