/*
 * Builds a grid of settings widgets filled from a config, reads them back into a new config, and
 * runs that config against the source and target connections. A run saves the config, shows a
 * status line and compares on a separate thread; the result, or the failure, is handed back to the
 * UI thread. There it replaces the earlier results panel, whose refresh runs the comparison again.
 * The first Show event starts a run, and Run starts another.
 */
package t3.comparison.ui;

import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.comparison.CompareMode;
import app.comparison.ComparisonConfigData;
import app.comparison.DiffInput;
import app.comparison.FieldList;
import app.comparison.FieldRule;
import app.comparison.MatchType;
import app.utils.AppPaths;
import app.utils.NamedThread;
import app.utils.docsview.ViewStyle;
import t3.a.e.ConflictRequest;
import t3.a.e.ConflictRequestBuilder;
import t3.a.e.ConflictTask;
import t3.b.b.c.ConflictsPanelBase;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.layout.LayoutUtils;
import t3.utils.stack.widgets.StackContainer;

/**
 * One comparison of Data Compare and Sync: its settings (the two collections with their queries,
 * the match fields, which fields are compared, batch size, float tolerance, nulls) and, once it
 * ran, which documents are the same, differ, or are on one side only. It runs when first shown,
 * and again with Run; the settings of the last run are kept for the next comparison.
 */
public class CompareSyncPanel extends Composite {

	/**
	 * Connections the comparison reads from; their profiles also go into the config's inputs.
	 */
	private final Connection2 source;
	private final Connection2 target;
	/**
	 * Three texts per side, in order: database, collection, query.
	 */
	private final Text[] sourceFields;
	private final Text[] targetFields;
	private final Text matchFields;
	private final Combo mode;
	private final Text fields;
	private final Text batchSize;
	private final Text tolerance;
	private final Button numbersEqual;
	private final Button nullAsMissing;
	private final Label status;
	/**
	 * Replaced on every successful run, and the earlier panel is disposed first.
	 */
	private ConflictsPanelBase results;
	/**
	 * Set at the start of each run so that later Show events do not start another.
	 */
	private boolean ran;

	private CompareSyncPanel(Composite parent, ComparisonConfigData config, String title, Connection2 source, Connection2 target) {
		super(parent, SWT.NONE);
		this.source = source;
		this.target = target;
		// Four columns: a side takes label, database, label, collection on one row (4 cells), then
		// label and a query spanning 3 (4 cells).
		setLayout(new GridLayout(4, false));
		status = new Label(this, SWT.NONE);
		status.setText(title);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		sourceFields = side("Source", config.getSourceConfig());
		targetFields = side("Target", config.getTargetConfig());
		// Empty when the config matches on _id; getConfig turns a blank text back into matching on
		// _id.
		matchFields = field("Match fields (empty: _id)", config.isMatchOnId() ? "" : text(config.getExplicitMatchFields()), 1);
		mode = new Combo(this, SWT.READ_ONLY);
		mode.setItems(Arrays.stream(CompareMode.values()).map(CompareMode::toString).toArray(String[]::new));
		mode.setText(config.getCompareMode().toString());
		fields = new Text(this, SWT.BORDER);
		// One text serves both modes: it holds the compared fields for Specific fields, otherwise
		// the ignored fields, and getConfig reads it the same way.
		fields.setText(text(config.getCompareMode() == CompareMode.SPECIFIC_FIELDS ? config.getComparisonFields() : config.getIgnoredFields()));
		fields.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fields.setToolTipText("The fields compared (Specific fields) or not compared (All fields, except), comma-separated; \"(any)\" after a name matches it at any depth");
		batchSize = field("Batch size", String.valueOf(config.getBatchSize()), 1);
		// Empty means no tolerance; getConfig then turns compare-with-tolerance off and uses the
		// default value.
		tolerance = field("Float tolerance", config.isCompareFloatsWithTolerance() ? String.valueOf(config.getFloatComparisonTolerance()) : "", 1);
		numbersEqual = check("Numbers of different types are equal", config.isNumbersEqual());
		nullAsMissing = check("Null is the same as missing", config.isTreatNullAsMissing());
		Button run = new Button(this, SWT.PUSH);
		run.setText("Run");
		run.addListener(SWT.Selection, e -> run());
		addListener(SWT.Show, e -> {
			if (!ran) {
				run();
			}
		});
	}

	/**
	 * The panel goes on the container's parent, not on the container itself.
	 */
	public static CompareSyncPanel create(StackContainer container, ComparisonConfigData config, String title, Connection2 source,
			Connection2 target, ComparisonHandler handler) {
		return new CompareSyncPanel(container.getParent(), config, title, source, target);
	}

	private Text[] side(String label, DiffInput input) {
		return new Text[] { field(label + " database", input.getCatalog(), 1), field("collection", input.getSchema(), 1),
				field("query", input.getQuery(), 3) };
	}

	private Text field(String label, String value, int span) {
		new Label(this, SWT.NONE).setText(label);
		Text text = new Text(this, SWT.BORDER);
		text.setText(value == null ? "" : value);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
		return text;
	}

	private Button check(String label, boolean selected) {
		Button button = new Button(this, SWT.CHECK);
		button.setText(label);
		button.setSelection(selected);
		return button;
	}

	/**
	 * Inverse of fieldList: rules for "a" (absolute) and "b" (any occurrence) give "a, b (any)".
	 */
	private static String text(FieldList list) {
		return String.join(", ", ((List<FieldRule>) list.getEntries()).stream()
				.map(r -> r.fieldName + (r.jZ == MatchType.ANY_OCCURRENCE ? " (any)" : "")).toList());
	}

	/**
	 * Splits on commas, trims and skips empty entries, so "" gives an empty list. "b (any)" ends
	 * with "(any)", loses those 5 characters and is trimmed to "b" with ANY_OCCURRENCE; "b" alone
	 * gets ABSOLUTE_PATH.
	 */
	private static FieldList fieldList(String text) {
		FieldList list = new FieldList();
		for (String name : text.split(",")) {
			String trimmed = name.trim();
			if (!trimmed.isEmpty()) {
				boolean any = trimmed.endsWith("(any)");
				list.add(new FieldRule(any ? trimmed.substring(0, trimmed.length() - 5).trim() : trimmed,
						any ? MatchType.ANY_OCCURRENCE : MatchType.ABSOLUTE_PATH));
			}
		}
		return list;
	}

	/** The settings as they are in the panel. */
	ComparisonConfigData getConfig() {
		// Batch size and tolerance are parsed here, so text that is not a number throws; run
		// catches it and reports it through failed.
		CompareMode compareMode = CompareMode.fromString(mode.getText());
		String floats = tolerance.getText().trim();
		return new ComparisonConfigData(input(source, sourceFields), input(target, targetFields), matchFields.getText().isBlank(),
				fieldList(matchFields.getText()), compareMode,
				compareMode == CompareMode.SPECIFIC_FIELDS ? fieldList(fields.getText()) : new FieldList(),
				compareMode == CompareMode.ALL_FIELDS_EXCEPT ? fieldList(fields.getText()) : new FieldList(),
				Integer.parseInt(batchSize.getText().trim()), numbersEqual.getSelection(), !floats.isEmpty(),
				floats.isEmpty() ? ComparisonConfigData.jw : Double.parseDouble(floats), nullAsMissing.getSelection());
	}

	/**
	 * A blank query becomes "{}", and the sort is always "{}".
	 */
	private static DiffInput input(Connection2 connection, Text[] fields) {
		return new DiffInput(connection == null ? null : connection.getProfile(), fields[0].getText().trim(), fields[1].getText().trim(),
				fields[2].getText().isBlank() ? "{}" : fields[2].getText().trim(), "{}");
	}

	/** Runs the comparison on a thread of its own and shows its result. */
	void run() {
		// Set before the try, so a run that fails while reading settings is not retried on the
		// next Show.
		ran = true;
		try {
			ComparisonConfigData config = getConfig();
			// Writes this one config as the whole batch, replacing what comparisons.json held,
			// before the comparison starts.
			new ComparisonBatch(List.of(config)).save(AppPaths.getDataDirectory().resolve("comparisons.json"));
			status.setText("Comparing " + Connection2.describe(source, config.getSourceConfig().getCatalog(), config.getSourceConfig().getSchema())
					+ " with " + Connection2.describe(target, config.getTargetConfig().getCatalog(), config.getTargetConfig().getSchema()) + " ...");
			// The comparison leaves the UI thread; compare posts its outcome back through
			// runOnUiThread.
			new NamedThread(() -> compare(config), "Comparison").start();
		} catch (Exception e) {
			failed(e);
		}
	}

	private void compare(ComparisonConfigData config) {
		try {
			ConflictTask.Comparison comparison = new ConflictTask.Comparison(config);
			// The query and sort are parsed from the config's source input and applied to the
			// source collection; the target collection is passed as it is.
			comparison.compareCollections(source.getDatabase(config.getSourceConfig().getCatalog()).getCollection(config.getSourceConfig().getSchema()),
					Document.parse(config.getSourceConfig().getQuery()), Document.parse(config.getSourceConfig().getSort()),
					target.getDatabase(config.getTargetConfig().getCatalog()).getCollection(config.getTargetConfig().getSchema()));
			ConflictRequest request = new ConflictRequestBuilder().withConnection(target).withConfig(config).build();
			request.setResult(comparison.finish());
			// Widgets may only be touched on the UI thread, hence the hand-off.
			LayoutUtils.runOnUiThread(() -> show(request));
		} catch (Exception e) {
			LayoutUtils.runOnUiThread(() -> failed(e));
		}
	}

	private void show(ConflictRequest request) {
		// The panel may have been closed while the comparison ran.
		if (isDisposed()) {
			return;
		}
		// Total time is query plus compare time, e.g. 120 ms and 30 ms give "Compared in 150 ms".
		status.setText("Compared in " + (request.getResult().getQueryMillis() + request.getResult().getCompareMillis()) + " ms");
		if (results != null) {
			results.dispose();
		}
		// Refresh from the results panel runs the comparison again with the panel's current
		// settings.
		results = new ConflictsPanelBase(this, ViewStyle.DEFAULT, target, false, true, request) {
			@Override
			public void refresh() {
				run();
			}
		};
		// Spans all four columns and takes the spare height below the settings.
		results.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		results.setKeyFields(request.getConfig().getMatchFields());
		// Lays out again so the new results panel gets its size.
		layout(true, true);
	}

	private void failed(Exception e) {
		// Always logged; the status and dialog are skipped when the panel is already disposed.
		Logger.error(e);
		if (!isDisposed()) {
			status.setText("Couldn't run comparison");
			ErrorDialogs.show(getShell(), "Couldn't run comparison", e);
		}
	}
}
