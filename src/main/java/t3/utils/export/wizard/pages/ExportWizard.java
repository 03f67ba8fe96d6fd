/*
 * Runs a three-page JFace wizard over export units, each built from a source with a default file
 * target. The units page sets the shared active unit. The unit page edits that unit and marks the
 * fields page stale on every change, and the fields page rebuilds its panel for the unit when it
 * is shown stale. Finishing builds a pipeline for each checked unit before any starts, and the
 * caller then runs getTask.
 */
package t3.utils.export.wizard.pages;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

import app.eldanex.gui.AppWindow;
import t3.utils.export.FileContainer;
import t3.utils.export.exportsource.ExportUnitListPanel;
import t3.utils.export.exportsource.FileTargetPanel;
import t3.utils.export.exportsource.FormatOptionsPanel;
import t3.utils.export.exportsource.JsonOptionsPanel;
import t3.utils.export.exportsource.SourcePickerPanel;
import t3.utils.export.exportsource.UuidByteOrder;
import t3.utils.export.fieldselect.FieldSelectionPanel;
import t3.utils.export.job.ImportPipeline;
import t3.utils.export.location.ExportSource;
import t3.utils.export.target.FileTarget;
import t3.utils.export.ui.selection.model.ExportFormat;
import t3.utils.export.units.ExportUnit;
import t3.utils.export.wizard.pages.model.ExportSources;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.mongo.transfer.DataTransferManager;

/**
 * Exports documents: one export unit a source, each with its format (JSON, CSV or another
 * collection), options and target. The first page lists the units, the second edits the selected
 * one, the third picks and labels the fields of a CSV unit. Finishing starts one job a checked unit.
 */
public class ExportWizard extends Wizard {

	private static final ExportFormat[] FORMATS = { ExportFormat.JSON, ExportFormat.CSV, ExportFormat.COLLECTION };

	private final List<ExportUnit> units = new ArrayList<>();
	private final List<ExportUnit> initiallyChecked = new ArrayList<>();
	/**
	 * The unit the second and third pages work on: the first unit added, until the units page
	 * selects another.
	 */
	private ExportUnit active;
	private ExportUnitListPanel unitList;
	private UnitPage unitPage;
	private FieldsPage fieldsPage;
	private Runnable task;
	private String taskName;

	/** The units of a documents view: its query first (checked), then the other sources it offers. */
	public ExportWizard(ExportSources sources) {
		// Goes through the list constructor with no sources so the title and settings are set
		// once; the query unit, added first, becomes active.
		this(List.of());
		addUnit(sources.querySource, true);
		if (sources.selectionAvailable.getAsBoolean()) {
			addUnit(sources.selectionSource, false);
		}
		if (sources.cursorAvailable.getAsBoolean()) {
			addUnit(sources.cursorSource, false);
		}
		addUnit(sources.collectionSource, false);
	}

	/** All the sources' units are checked. */
	public ExportWizard(List<ExportSource> sources) {
		setWindowTitle("Export");
		setNeedsProgressMonitor(false);
		sources.forEach(source -> addUnit(source, true));
	}

	private void addUnit(ExportSource source, boolean checked) {
		// A null source adds no unit, so a source set may leave any of its sources out.
		if (source == null) {
			return;
		}
		ExportUnit unit = new ExportUnit(source);
		// Default target: the unit's output directory plus base name and extension, e.g. directory
		// out, base orders and extension .json give out/orders.json.
		unit.getTarget().setTarget(new FileTarget(FileContainer.of(Path.of(unit.outputDirectory, unit.getBaseName() + unit.getExtension()))));
		units.add(unit);
		if (checked) {
			initiallyChecked.add(unit);
		}
		if (active == null) {
			active = unit;
		}
	}

	public List<ExportUnit> getUnits() {
		return units;
	}

	@Override
	public void addPages() {
		addPage(new UnitsPage());
		addPage(unitPage = new UnitPage());
		addPage(fieldsPage = new FieldsPage());
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Only a CSV unit goes on to the fields page; for other formats the unit page is the last,
		// so Next is off there.
		return page == unitPage && active.getFormat() != ExportFormat.CSV ? null : super.getNextPage(page);
	}

	@Override
	public boolean canFinish() {
		// unitList is null until the units page builds its control, so Finish stays off until
		// then, and at least one unit must be checked.
		return unitList != null && !unitList.getCheckedUnits().isEmpty() && unitPage.isPageComplete() && fieldsPage.isPageComplete();
	}

	@Override
	public boolean performFinish() {
		// Only when finishing from the fields page is its panel validated and its choice committed
		// with onNext; from other pages the fields are left as they are.
		if (getContainer().getCurrentPage() == fieldsPage) {
			if (!fieldsPage.panel.isValid()) {
				fieldsPage.setErrorMessage("Two checked fields have the same label, or a label is empty.");
				return false;
			}
			fieldsPage.panel.getPanelListener().onNext();
		}
		List<ExportUnit> checked = unitList.getCheckedUnits();
		DataTransferManager transfers = AppWindow.getInstance().getController().getDataTransfer();
		List<Runnable> starts = new ArrayList<>();
		// All pipelines are built before any job runs; the first exception shows its message on
		// the unit page and cancels the finish, so none start.
		for (ExportUnit unit : checked) {
			if (unit.getFormat() == ExportFormat.CSV) {
				unit.saveCsvOptions();
			}
			try {
				ImportPipeline pipeline = unit.createPipeline(AppWindow.getInstance().getShell());
				// Each job is only queued here, capturing its own unit and pipeline.
				starts.add(() -> transfers.run("Export", unit.toString(), pipeline, AppWindow.getInstance().transferObserver("Export", null)));
			} catch (Exception e) {
				unitPage.setErrorMessage(e.getMessage());
				return false;
			}
		}
		taskName = "Export " + checked.size() + " unit(s)";
		task = () -> starts.forEach(Runnable::run);
		return true;
	}

	/**
	 * Starts the export jobs the user chose; null until the wizard finishes.
	 */
	public Runnable getTask() {
		return task;
	}

	public String getTaskName() {
		return taskName;
	}

	private final class UnitsPage extends WizardPage {
		UnitsPage() {
			super("units", "Export Units", null);
			setDescription("Choose what to export; each unit is exported with its own format and target.");
		}

		@Override
		public void createControl(Composite parent) {
			if (getContainer() instanceof WizardDialog dialog) {
				dialog.setMinimumPageSize(640, 480);
			}
			unitList = new ExportUnitListPanel(parent, units, initiallyChecked, unit -> active = unit,
					() -> getContainer().showPage(unitPage));
			setControl(unitList);
		}
	}

	private final class UnitPage extends WizardPage {
		private Composite area;

		UnitPage() {
			super("unit", "Export Unit", null);
			setDescription("The source, format and target of the unit.");
		}

		@Override
		public void createControl(Composite parent) {
			area = new Composite(parent, SWT.NONE);
			area.setLayout(LayoutBuilder.create().build());
			setControl(area);
		}

		@Override
		public void setVisible(boolean visible) {
			// Rebuilt on each showing, so the page follows whichever unit is active now.
			if (visible) {
				rebuild();
			}
			super.setVisible(visible);
		}

		/** The controls of the active unit, made again when its format changes. */
		private void rebuild() {
			for (Control child : area.getChildren()) {
				child.dispose();
			}
			// Clearing the data makes changed() return early while the new panels are built and
			// may call it.
			area.setData(null);
			new SourcePickerPanel(area, active, result -> changed());
			Group formats = new Group(area, SWT.NONE);
			formats.setText("Format");
			formats.setLayout(LayoutBuilder.create().columns(FORMATS.length).build());
			for (ExportFormat format : FORMATS) {
				Button radio = new Button(formats, SWT.RADIO);
				radio.setText(format.getDescriptionTitle());
				radio.setSelection(active.getFormat() == format);
				// Another collection needs the source's connection, so that radio is off when the
				// source has no connection id.
				radio.setEnabled(format != ExportFormat.COLLECTION || active.getSource().getConnectionId() != null);
				radio.addListener(SWT.Selection, e -> {
					// Both the radio being cleared and the one being set fire Selection; only a
					// newly set, different format acts.
					if (radio.getSelection() && active.getFormat() != format) {
						active.setFormat(format);
						retarget();
						// Deferred with asyncExec, since rebuilding at once would dispose the
						// radio inside its own listener.
						area.getDisplay().asyncExec(this::rebuild);
					}
				});
			}
			// JSON gets its options panel and CSV the UUID byte order and format options; another
			// collection gets neither.
			if (active.getFormat() == ExportFormat.JSON) {
				new JsonOptionsPanel(area, active, this::changed);
			} else if (active.getFormat() == ExportFormat.CSV) {
				new UuidByteOrder(area, active, this::changed);
				new FormatOptionsPanel(area, active, this::changed);
			}
			FileTargetPanel target = new FileTargetPanel(area, () -> active, this::changed);
			for (Control child : area.getChildren()) {
				child.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			}
			// Set last, so changed() acts only once every control exists; changed() reads the
			// target panel from here.
			area.setData(target);
			area.layout(true, true);
			changed();
		}

		/** A file target follows the format's extension. */
		private void retarget() {
			if (active.getTarget().getTarget() instanceof FileTarget file) {
				String path = file.getContainer().getPath().toString().replaceFirst("\\.(json|csv)$", "") + active.getExtension();
				active.getTarget().setTarget(new FileTarget(FileContainer.of(Path.of(path))));
			} else if (active.getTarget().isCollection()) {
				active.getTarget().setTarget(new FileTarget(FileContainer.of(Path.of(active.outputDirectory, active.getBaseName() + active.getExtension()))));
			}
		}

		private void changed() {
			if (area.getData() == null) {
				return;
			}
			unitList.refresh();
			fieldsPage.stale = true;
			// Complete only while the source's connection is open and the target panel is
			// complete.
			setPageComplete(!active.getSource().isStale() && ((FileTargetPanel) area.getData()).isComplete());
			setErrorMessage(active.getSource().isStale() ? "The source's connection is closed." : null);
			getContainer().updateButtons();
		}
	}

	private final class FieldsPage extends WizardPage {
		private Composite area;
		FieldSelectionPanel panel;
		boolean stale = true;

		FieldsPage() {
			super("fields", "Fields", null);
			setDescription("Check the fields to export and set their labels.");
		}

		@Override
		public void createControl(Composite parent) {
			area = new Composite(parent, SWT.NONE);
			area.setLayout(LayoutBuilder.create().margins(0, 0).build());
			setControl(area);
		}

		@Override
		public void setVisible(boolean visible) {
			// A new panel is built on the first showing and after any change on the unit page; the
			// old one is disposed first.
			if (visible && (stale || panel == null)) {
				if (panel != null) {
					panel.dispose();
				}
				panel = new FieldSelectionPanel(area, active);
				panel.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
				panel.scan();
				area.layout(true, true);
				stale = false;
			} else if (!visible && panel != null) {
				panel.getPanelListener().onBack();
			}
			super.setVisible(visible);
		}

		@Override
		public boolean isPageComplete() {
			// Without a panel the page counts as complete, so Finish is allowed before the fields
			// page is ever shown.
			return panel == null || panel.isValid();
		}
	}
}
