package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.google.common.collect.Iterables;
import com.google.common.io.CharSource;
import com.mongodb.client.FindIterable;

import app.eldanex.gui.AppWindow;
import app.utils.AppFeature;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.AddChildAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.AddSiblingFieldAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.ChangeTargetCollectionAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.Command;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.MaskInPlaceAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.MoveDownAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.MoveUpAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions.SourceChangeAction;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.TargetCollection;
import t3.shared.MaskingTasks;
import t3.utils.AppContext;
import t3.utils.ModelListener;
import t3.utils.connman.Connection2;
import t3.utils.connman.e.ConnectionProviders;
import t3.utils.export.ExportOptionType;
import t3.utils.export.ExportTemplate;
import t3.utils.export.job.ImportPipeline;
import t3.utils.importer.ImportPipes;
import t3.utils.jobs.CodeResult;
import t3.utils.layout.LayoutUtils;
import t3.utils.sqlexport.model.FrameType;
import t3.utils.sqlexport.model.ParseFrame;

/**
 * The Data Masking tab: edits a masking unit (source, target, the masking of the source's fields)
 * with the data masking actions, which can be undone and redone; each writes a line to the change
 * log below the field tree. "... from Tree" takes the collection selected in the connection tree.
 * "Run Masking" writes the source's documents, their masked fields masked, into the target.
 */
public class DataMaskingTab extends Composite implements TaskRunner, ParseUtils, MaskingTreeHolder, SelectionHolder, ModelListener {

	private final DataMaskingUnit unit;
	private final MaskingTree tree;
	private final List<ActionLogEntry> actionLog = new ArrayList<>();
	private final org.eclipse.swt.widgets.List logList;
	private final Label sourceLabel;
	private final Label targetLabel;
	private final ToolItem siblingItem;
	/**
	 * This holds only the commands whose execute returned true, for Undo and Redo.
	 */
	private final ActionHistory<Command> commands = new ActionHistory<>();
	/**
	 * These are the connection tree nodes handed to the running command. The list is empty outside
	 * execute.
	 */
	private List<Object> selection = List.of();

	public DataMaskingTab(Composite parent, TargetSettings settings, TargetCollection source) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(1, false));
		sourceLabel = new Label(this, SWT.NONE);
		sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		targetLabel = new Label(this, SWT.NONE);
		targetLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.WRAP);
		// One command object serves both the dialog entry and the tree entry. They differ only in
		// the nodes set as the selection.
		Command sourceChange = SourceChangeAction.create(this);
		Command targetChange = ChangeTargetCollectionAction.create(this);
		item(bar, "Source...", () -> execute(sourceChange, List.of()));
		item(bar, "Source from Tree", () -> execute(sourceChange, treeSelection()));
		item(bar, "Target...", () -> execute(targetChange, List.of()));
		item(bar, "Target from Tree", () -> execute(targetChange, treeSelection()));
		item(bar, "Mask in Place", () -> execute(MaskInPlaceAction.create(this), List.of()));
		// GTK's toolbar neither wraps nor shows an overflow arrow: the entries take two rows, so all fit the window's first size
		ToolBar fieldBar = new ToolBar(this, SWT.FLAT | SWT.WRAP);
		Command addChild = AddChildAction.create(this);
		item(fieldBar, "Add Child Field...", () -> execute(addChild, List.of()));
		Command addSibling = AddSiblingFieldAction.create(this);
		siblingItem = item(fieldBar, "Add Sibling Field...", () -> execute(addSibling, List.of()));
		Command moveUp = MoveUpAction.create(this);
		item(fieldBar, "Move Up", () -> execute(moveUp, List.of()));
		Command moveDown = MoveDownAction.create(this);
		item(fieldBar, "Move Down", () -> execute(moveDown, List.of()));
		// The history moves first, then the command is undone. With nothing to undo, neither
		// happens.
		item(fieldBar, "Undo", () -> commands.undo().ifPresent(Command::undo));
		item(fieldBar, "Redo", () -> commands.redo().ifPresent(Command::redo));
		item(fieldBar, "Run Masking", this::runMasking);
		SashForm sash = new SashForm(this, SWT.VERTICAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tree = new MaskingTree(sash);
		// a field beside the root (the collection) has no parent to go in
		tree.getViewer().addSelectionChangedListener(e -> siblingItem.setEnabled(tree.getSelectedField() != null
				&& tree.getSelectedField().getParent() != null));
		logList = new org.eclipse.swt.widgets.List(sash, SWT.BORDER | SWT.V_SCROLL);
		// The field tree takes three quarters of the height and the change log one quarter.
		sash.setWeights(3, 1);
		// Until a scan, the masking is a single root field made from a frame with the source
		// collection's name.
		unit = new DataMaskingUnit(this, settings, source, new JsonField(new ParseFrame(null, source.getCollectionName(), FrameType.DEFAULT)));
		// The default target keeps the source's database and connection and appends "_masked" to
		// the name, so users becomes users_masked.
		unit.setTarget(new TargetCollection(source.getDatabaseName(), source.getCollectionName() + "_masked", source.getConnectionId()));
		unit.addListener(this);
		tree.showMasking(unit.getMasking());
		// An empty change fills the labels and the log once, the same way every later change does.
		run(() -> { });
	}

	private static ToolItem item(ToolBar bar, String text, Runnable action) {
		ToolItem item = new ToolItem(bar, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, e -> action.run());
		return item;
	}

	private static List<Object> treeSelection() {
		Object node = AppWindow.getInstance().getSelectedNode();
		return node == null ? List.of() : List.of(node);
	}

	/** Runs the action on the given connection tree nodes; a change it makes can be undone. */
	private void execute(Command command, List<Object> nodes) {
		// The nodes are the selection only while the command runs. The finally block clears them
		// even when the command throws, so a later command never sees stale nodes.
		selection = nodes;
		try {
			// Only a command that reports a change enters the history, which also empties redo.
			if (command.execute()) {
				commands.push(command);
			}
		} finally {
			selection = List.of();
		}
	}

	/** Scans the source's fields into the field tree. */
	public void scan() {
		TargetCollection source = unit.getSource();
		MaskingTasks.scanCollection(this, unit.getSettings().getConnectionContext().getConnection(), source.getDatabaseName(),
				source.getCollectionName(), (frame, errors) -> LayoutUtils.runSync(() -> {
					// A scan replaces the whole masking with one built from the scanned frame.
					unit.setMasking(new JsonField(frame));
					tree.showMasking(unit.getMasking());
				}));
	}

	private void runMasking() {
		// Without confirmation that the feature is unlocked, nothing runs.
		if (!AppContext.confirmUnlock(getShell(), AppFeature.DATA_MASKING)) {
			return;
		}
		mask();
	}

	/**
	 * Runs the masking as a job of the Background Jobs window: the source's documents, their masked
	 * fields masked, replace those of the same _id in the target (in place: in the source).
	 */
	private CodeResult mask() {
		final TargetCollection source = unit.getSource();
		final TargetCollection target = unit.getTarget();
		final Connection2 connection = unit.getSettings().getConnectionContext().getConnection();
		// find() without a filter covers every document of the source. The query only runs when
		// the import reads the stream.
		final FindIterable<Document> documents = connection.getDatabase(source.getDatabaseName()).getCollection(source.getCollectionName()).find();
		// EXTENDED mode keeps BSON types such as ObjectId, dates and longs, so the import reads
		// them back as the same types.
		final JsonWriterSettings json = JsonWriterSettings.builder().outputMode(JsonMode.EXTENDED).build();
		// the source's documents as the text the import reads, one after another as the cursor hands them out
		final ExportTemplate template = new ExportTemplate() {
			@Override
			public long getSize() {
				return -2;
			}

			@Override
			public Reader openStream() throws IOException {
				// Each document becomes one line ending in "\n". Each call iterates the
				// FindIterable again, which opens a new cursor.
				return CharSource.concat(Iterables.transform(documents, document -> CharSource.wrap(document.toJson(json) + "\n"))).openStream();
			}
		};
		final ImportPipeline pipeline = ImportPipes.createMaskedPipeline(template, ConnectionProviders.createDefaultProvider(connection.getConnectionInfo()),
				target.getDatabaseName(), target.getCollectionName(), ExportOptionType.OVERWRITE_EXISTING, unit.getMasking());
		return AppWindow.getInstance().getController().getDataTransfer().run("Data Masking", source.getFullName() + " to " + target.getFullName(),
				pipeline, AppWindow.getInstance().transferObserver("Data Masking", null));
	}

	@Override
	public void run(Runnable change) {
		// The change runs first. The tree, log and labels are then refreshed from the model.
		change.run();
		tree.getViewer().refresh();
		logList.setItems(actionLog.stream().map(String::valueOf).toArray(String[]::new));
		// This scrolls so the newest log line is visible.
		logList.setTopIndex(logList.getItemCount() - 1);
		modelChanged();
	}

	@Override
	public void modelChanged() {
		TargetCollection source = unit.getSource();
		sourceLabel.setText("Source: " + source.getFullName());
		// The target shows "none" without a target collection and "in place" when it equals the
		// source. Otherwise it shows the target's full name.
		targetLabel.setText("Target: " + (!unit.hasTargetCollection() ? "none" : unit.getTarget().equals(source) ? "in place"
				: unit.getTarget().getFullName()));
		// The labels are laid out again because their texts change length.
		layout();
	}

	@Override
	public DataMaskingUnit getUnit() {
		return unit;
	}

	@Override
	public MaskingTree getMaskingTree() {
		return tree;
	}

	@Override
	public List<Object> getSelection() {
		return selection;
	}

	/** The change log of the unit. */
	public List<ActionLogEntry> getActionLog() {
		// This is the live list, not a copy. Entries added to it appear in the log on the next
		// run.
		return actionLog;
	}
}
