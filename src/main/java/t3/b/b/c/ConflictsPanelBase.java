/*
 * The constructor builds a bar with the summary and Refresh, plus a choice and a Restore button
 * when restore is offered. Below it sit a table of rows and two JSON panes, and the table is
 * filled once from the request's result; subclasses supply refresh. Selecting a row shows its
 * source and target with the hidden fields removed. Restore sorts the ids of rows that have a
 * target into the set the choice picks, hands them to RestoreService and reports the outcome on
 * the UI thread.
 */
package t3.b.b.c;

import java.util.List;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.capture.ActionType;
import app.comparison.ComparisonConfigData;
import app.comparison.ComparisonResult;
import app.comparison.FieldList;
import app.comparison.FieldRule;
import app.eldanex.gui.AppWindow;
import app.mongo.ids.DocumentId;
import app.mongo.ids.IdSet;
import app.mongo.restore.RestoreService;
import app.utils.docsview.ViewStyle;
import t3.a.e.ConflictRequest;
import t3.a.e.ConflictTask;
import t3.utils.OptionsCodec;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.layout.LayoutUtils;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * Shows a comparison row by row (key and state) with the two documents of the selected row side
 * by side. With restore offered, a recorded action's documents are written back to the
 * collection; those that exist there now are overwritten, skipped or inserted as new, as chosen.
 */
public abstract class ConflictsPanelBase extends Composite {

	/**
	 * The combo's index picks the set in restore, and the sets reach RestoreService in this order,
	 * so this order decides which group each id lands in.
	 */
	private static final String[] CHOICES = { "Overwrite", "Skip", "Insert as new" };

	private final ConflictRequest request;
	private final boolean showIdentical;
	private final Label summary;
	private final Table table;
	private final Group left;
	private final Group right;
	private final StyledText leftText;
	private final StyledText rightText;
	/**
	 * Null unless restore is offered; only the Restore button reaches the code that reads it.
	 */
	private Combo existing;
	private Connection2 connection;
	private ComparisonConfigData config;
	/**
	 * Empty by default, so nothing is hidden.
	 */
	private FieldList hiddenFields = new FieldList();
	private DocumentSink sink;

	/**
	 * restore: the Restore action is offered; showIdentical: rows whose documents are the same are
	 * listed too.
	 */
	protected ConflictsPanelBase(Composite parent, ViewStyle style, Connection2 connection, boolean restore, boolean showIdentical,
			ConflictRequest request) {
		super(parent, SWT.NONE);
		this.connection = connection;
		this.request = request;
		this.showIdentical = showIdentical;
		this.config = request.getConfig();
		setLayout(new GridLayout(1, false));
		Composite bar = new Composite(this, SWT.NONE);
		// Four columns: the summary spans all four on its own row, and the controls fill the row
		// below.
		bar.setLayout(new GridLayout(4, false));
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		summary = new Label(bar, SWT.NONE);
		summary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		Button refresh = new Button(bar, SWT.PUSH);
		refresh.setText("Refresh");
		refresh.addListener(SWT.Selection, e -> refresh());
		if (restore) {
			new Label(bar, SWT.NONE).setText("Documents that exist now:");
			existing = new Combo(bar, SWT.READ_ONLY);
			existing.setItems(CHOICES);
			existing.select(0);
			Button restoreButton = new Button(bar, SWT.PUSH);
			restoreButton.setText("Restore");
			restoreButton.addListener(SWT.Selection, e -> restore());
		}
		SashForm sash = new SashForm(this, SWT.VERTICAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table = new Table(sash, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		for (String title : new String[] { "_id", "State" }) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(title);
			column.setWidth(220);
		}
		table.addListener(SWT.Selection, e -> showSelected());
		SashForm sides = new SashForm(sash, SWT.HORIZONTAL);
		left = new Group(sides, SWT.NONE);
		right = new Group(sides, SWT.NONE);
		leftText = side(left);
		rightText = side(right);
		setLabels("Source", "Target");
		// Filled only here, from the result the request holds at construction.
		fill();
	}

	private static StyledText side(Group group) {
		group.setLayout(new GridLayout(1, false));
		StyledText text = new StyledText(group, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return text;
	}

	/** Runs the comparison again. */
	public abstract void refresh();

	private void fill() {
		ComparisonResult result = request.getResult();
		table.removeAll();
		if (result == null) {
			summary.setText("Not compared yet");
			return;
		}
		int differ = 0;
		for (Object[] row : (List<Object[]>) result.getRows()) {
			// States are compared by reference with the task's constants; identical rows are
			// hidden unless showIdentical is set.
			if (row[1] != ConflictTask.IDENTICAL || showIdentical) {
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(new String[] { DocumentId.of(row[0]).asString(), (String) row[1] });
				item.setData(row);
			}
			// Counts every non-identical row, target-only rows included. For example, 10 sources
			// with 7 identical, 2 different and 1 source-only, plus 3 target-only, read "10
			// documents compared, 7 identical, 6 differ or are missing". Documents whose
			// comparison failed have no row.
			differ += row[1] == ConflictTask.IDENTICAL ? 0 : 1;
		}
		summary.setText(result.getSourceCount() + " documents compared, " + result.getMatchedIds().size() + " identical, " + differ
				+ " differ or are missing (" + (result.getQueryMillis() + result.getCompareMillis()) + " ms)"
				+ (result.getErrors().isEmpty() ? "" : ", " + result.getErrors().size() + " errors"));
		// Lays the bar out again, as the summary's length changed.
		summary.getParent().layout(true);
	}

	private void showSelected() {
		// Without SWT.MULTI at most one row is selected.
		Object[] row = table.getSelectionCount() == 0 ? null : (Object[]) table.getSelection()[0].getData();
		leftText.setText(row == null ? "" : json((Document) row[2]));
		rightText.setText(row == null ? "" : json((Document) row[3]));
	}

	private String json(Document document) {
		if (document == null) {
			return "(none)";
		}
		// A parsed copy is edited, so removing hidden fields leaves the row's document intact.
		Document shown = Document.parse(document.toJson());
		for (FieldRule rule : (Iterable<FieldRule>) hiddenFields) {
			OptionsCodec.removeField(shown, rule.fieldName);
		}
		return shown.toJson(JsonWriterSettings.builder().outputMode(JsonMode.SHELL).indent(true).build());
	}

	/**
	 * Restores the action's documents; the ids of the documents that exist now go to the group
	 * the choice names, the others are inserted.
	 */
	private void restore() {
		ComparisonResult result = request.getResult();
		// Without a result, or when the user declines, nothing is restored.
		if (result == null || !MessageDialogs.confirm(getShell(), "Restore",
				"Restore the " + result.getSourceCount() + " documents of this " + (request.getType() == ActionType.Delete ? "delete" : "update") + "?")) {
			return;
		}
		IdSet[] groups = { IdSet.empty(), IdSet.empty(), IdSet.empty() };
		for (Object[] row : (List<Object[]>) result.getRows()) {
			// Only rows with a target document, target-only rows among them, go into the chosen
			// set; the other two sets stay empty.
			if (row[3] != null) {
				groups[existing.getSelectionIndex()].add(DocumentId.of(row[0]));
			}
		}
		// Database and collection come from the current config, which setConfig may have replaced;
		// ticket and type come from the request.
		String database = config.getSourceConfig().getCatalog();
		new RestoreService(AppWindow.getInstance().getController(), connection, database)
				.restore(config.getSourceConfig().getSchema(), groups[0], groups[1], groups[2], request.getTicket(), request.getType())
				.whenComplete((r, error) -> LayoutUtils.runOnUiThread(() -> {
					if (error != null) {
						MessageDialogs.show(getShell(), "Restore", (Throwable) error);
					} else if (!isDisposed()) {
						MessageDialogs.showMessage(getShell(), "Restore", "The documents were restored.");
						refresh();
					}
				}));
	}

	public void setSink(DocumentSink sink) {
		this.sink = sink;
	}

	public void setConnection(Connection2 connection) {
		// Used by later restores only.
		this.connection = connection;
	}

	public void setKeyFields(FieldList keyFields) {
		// Titles the key column with the match fields, e.g. "name, city".
		table.getColumn(0).setText(String.join(", ", ((List<FieldRule>) keyFields.getEntries()).stream().map(r -> r.fieldName).toList()));
	}

	public void setLabels(String leftLabel, String rightLabel) {
		left.setText(leftLabel);
		right.setText(rightLabel);
	}

	public void setConfig(ComparisonConfigData config) {
		this.config = config;
	}

	public void setHiddenFields(FieldList hiddenFields) {
		this.hiddenFields = hiddenFields;
		// Redraws the selected row's panes with the new fields hidden.
		showSelected();
	}

	/** Selects the row of the index, and shows its documents. */
	public void setTabIndex(int index) {
		// An index past the last row is ignored.
		if (index < table.getItemCount()) {
			table.setSelection(index);
			showSelected();
		}
	}
}
