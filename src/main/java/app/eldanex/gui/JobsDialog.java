/*
 * Shows the transfer manager's job queue in one table window, one row per job. The dialog
 * registers as a listener on the queue, and every added, changed or removed job makes it rebuild
 * the whole table on the UI thread. A static field holds the one open window so that show reuses
 * it.
 */
package app.eldanex.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.jobs.CodeResult;
import t3.utils.jobs.JobListener;
import t3.utils.jobs.JobQueue;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.mongo.transfer.DataTransferManager;

/**
 * The window of the background transfers (exports, imports, copies): each job with its state,
 * progress and result; the selected running job can be cancelled, finished ones removed.
 */
final class JobsDialog implements JobListener {

	/**
	 * The one open window. The dispose listener resets it to null, so the next show builds a new
	 * window.
	 */
	private static JobsDialog open;

	private final DataTransferManager transfers;
	private final JobQueue jobs;
	private final Shell shell;
	private final Table table;

	private JobsDialog(final Shell parent, final DataTransferManager transfers) {
		this.transfers = transfers;
		this.jobs = transfers.getJobs();
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText("Background Jobs");
		shell.setLayout(LayoutBuilder.create().build());
		table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(GridDataBuilder.fill().grab(true, true).hint(700, 200).build());
		for (final String title : new String[] { "Job", "Details", "State", "Progress", "Result" }) {
			final TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(title);
			column.setWidth(title.equals("Details") || title.equals("Result") ? 220 : 80);
		}
		final Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayout(LayoutBuilder.create().columns(3).build());
		final Button cancel = new Button(buttons, SWT.PUSH);
		cancel.setText("Cancel Job");
		cancel.addListener(SWT.Selection, e -> {
			if (table.getSelectionIndex() >= 0) {
				// Each row's data is its job, set in fill.
				jobs.cancel((CodeResult) table.getSelection()[0].getData());
			}
		});
		final Button remove = new Button(buttons, SWT.PUSH);
		remove.setText("Remove Finished");
		remove.addListener(SWT.Selection, e -> ((List<CodeResult>) jobs.getJobs()).stream().filter(CodeResult::isFinished).forEach(jobs::removeJob));
		final Button close = new Button(buttons, SWT.PUSH);
		close.setText("Close");
		close.addListener(SWT.Selection, e -> shell.close());
		jobs.addListener(this);
		// Clearing the field here is what lets show build a new window after this one is closed.
		shell.addListener(SWT.Dispose, e -> open = null);
		fill();
		shell.pack();
		final org.eclipse.swt.graphics.Rectangle area = parent.getBounds();
		// Puts the window at the parent's bottom-right corner: a parent at x 100, 1200 wide, with
		// a 760-wide window gives x 540.
		shell.setLocation(area.x + area.width - shell.getSize().x, area.y + area.height - shell.getSize().y);
		shell.open();
	}

	/** Shows the window, opening it when it is not open. */
	static void show(final Shell parent, final DataTransferManager transfers) {
		if (open == null) {
			open = new JobsDialog(parent, transfers);
		} else {
			open.shell.setVisible(true);
		}
	}

	private void fill() {
		// Fill runs later through asyncExec, so the table may be disposed by the time it runs.
		if (table.isDisposed()) {
			return;
		}
		// Rows are rebuilt from scratch each time, not updated in place.
		table.removeAll();
		for (final CodeResult job : (List<CodeResult>) jobs.getJobs()) {
			final TableItem item = new TableItem(table, SWT.NONE);
			item.setData(job);
			final long total = job.getProgressHandle().getTotalWork();
			final long done = job.getProgressHandle().getWorkDone();
			// Progress is a percentage when the total is known, capped at 100: 250 of 1000 gives
			// 25%. A total of 0 or less shows the raw count done. Runs of whitespace in the result
			// collapse to single spaces so it fits one row.
			item.setText(new String[] { job.getTitle(), job.getDescription(), job.getState().toString(),
					total > 0 ? Math.min(100, done * 100 / total) + "%" : String.valueOf(done), transfers.getResult(job).replaceAll("\\s+", " ") });
		}
	}

	private void refresh() {
		if (!shell.isDisposed()) {
			// Listener calls can come off the UI thread, so fill is queued onto the display rather
			// than run directly.
			shell.getDisplay().asyncExec(this::fill);
		}
	}

	@Override
	public void jobAdded(final CodeResult job) {
		refresh();
	}

	@Override
	public void jobChanged(final CodeResult job) {
		refresh();
	}

	@Override
	public void jobRemoved(final CodeResult job) {
		refresh();
	}
}
