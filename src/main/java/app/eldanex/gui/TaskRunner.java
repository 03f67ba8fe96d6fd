package app.eldanex.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.task.BsonFolderImportTask;
import app.task.Task;
import t3.mongotools.ToolFlag;
import t3.mongotools.ToolInfo;
import t3.tasks.ImportFlag;
import t3.tasks.ImportOptions;
import t3.utils.CommandOption;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionManager;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.importer.ImportJob;
import t3.utils.layout.LayoutUtils;
import t3.utils.mongo.transfer.DataTransferManager;
import t3.utils.output.CodeResult;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.tasks.callback.TaskVisitor;
import t3.utils.tooling.ToolLocator;
import t3.utils.export.units.BsonImportUnit;

/**
 * Runs tasks as jobs of the transfer queue: a mongodump folder import runs mongorestore once a
 * unit, into the unit's target connection, and shows what it reported when it has ended.
 */
public final class TaskRunner {

	private static final TaskRunner INSTANCE = new TaskRunner();

	private TaskRunner() {
	}

	public static TaskRunner getInstance() {
		return INSTANCE;
	}

	/** The callback (may be null) hears how the run ended. */
	public void run(final TaskVisitor callback, final Task task) {
		if (!(task instanceof BsonFolderImportTask bson)) {
			throw new IllegalArgumentException("No runner for tasks of type " + task.getTypeId().name());
		}
		final AppWindow window = AppWindow.getInstance();
		final Map<String, String> commands = new LinkedHashMap<>();
		boolean gzip = false;
		for (final BsonImportUnit unit : (List<BsonImportUnit>) bson.getImportUnits()) {
			final Connection2 target = ConnectionManager.getInstance().getConnection(unit.getSource().getConnectionId(), true);
			final ToolInfo tool = new ToolLocator(ResultSourceRegistry.getInstance()).locate(window.getShell(), target.getConnectionInfo()).orElse(null);
			if (tool == null) {
				return;
			}
			final List<String> args = new ArrayList<>(List.of(tool.getPath().toString(), ToolFlag.URI.getFlag() + "=" + target.getConnectionInfo().toUri(true)));
			for (final CommandOption option : unit.getFormatOptions().getOptions()) {
				args.add(option.hasValue() ? option.getName() + "=" + option.getValue() : option.getName());
				gzip |= "--gzip".equals(option.getName());
			}
			args.add(ToolFlag.DIR.getFlag() + "=" + bson.getSourceFolder());
			commands.put(unit.getSource().getLocationText(), String.join("\n", args));
		}
		final CodeResult result = new CodeResult(bson.getLabel());
		final ImportJob job = new ImportJob(gzip ? new ImportOptions(ImportFlag.GZIP) : new ImportOptions(), result, commands);
		final DataTransferManager transfers = window.getController().getDataTransfer();
		bson.setEnabled(false);
		JobsDialog.show(window.getShell(), transfers);
		transfers.getJobs().builder().title(bson.getLabel()).description(bson.getSourceFolder()).task(handle -> {
			try {
				job.run(handle);
			} catch (final Exception e) {
				result.appendMessage(e.getMessage(), app.utils.docsview.MessageStyle.ERROR);
			}
			final String text = result.getText();
			transfers.putResult(handle, text);
			LayoutUtils.runOnUiThread(() -> {
				bson.setEnabled(true);
				if (callback != null) {
					callback.onFinished(!result.hasErrors(), text);
				}
				MessageDialogs.showMessage(window.getShell(), bson.getLabel(), text);
			});
			if (result.hasErrors()) {
				throw new IllegalStateException(text);
			}
		}).start();
	}
}
