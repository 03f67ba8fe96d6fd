package t3.utils.export.wizard.pages;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.utils.export.sources.ExportSource;
import t3.utils.export.wizard.pages.model.ExportSources;

/**
 * Exports documents of a view to a file, one JSON document (mongoexport form) a line. Its one page
 * chooses the source and the file; the export itself runs later as the wizard's task.
 */
public class ExportWizard extends Wizard {

	private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

	private final List<ExportSource> offered = new ArrayList<>();
	private SourcePage page;
	private Runnable task;
	private String taskName;

	public ExportWizard(ExportSources sources) {
		setWindowTitle("Export Documents");
		if (sources.querySource != null) {
			offered.add(sources.querySource);
		}
		if (sources.selectionSource != null && sources.selectionAvailable.getAsBoolean()) {
			offered.add(sources.selectionSource);
		}
		if (sources.cursorSource != null && sources.cursorAvailable.getAsBoolean()) {
			offered.add(sources.cursorSource);
		}
		if (sources.collectionSource != null) {
			offered.add(sources.collectionSource);
		}
	}

	@Override
	public void addPages() {
		page = new SourcePage();
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		ExportSource source = offered.get(page.selected);
		Path file = Path.of(page.fileText.getText().trim());
		taskName = "Export to " + file.getFileName();
		task = () -> export(source, file);
		return true;
	}

	/**
	 * The export the user chose; null until the wizard finishes.
	 */
	public Runnable getTask() {
		return task;
	}

	public String getTaskName() {
		return taskName;
	}

	private static void export(ExportSource source, Path file) {
		long count = 0;
		Iterator<Document> documents = null;
		try (BufferedWriter out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			documents = source.openDocuments();
			while (documents.hasNext()) {
				out.write(documents.next().toJson(JSON));
				out.newLine();
				count++;
			}
		} catch (Exception e) {
			throw new IllegalStateException("Export to " + file + " failed: " + e.getMessage(), e);
		} finally {
			if (documents instanceof Closeable closeable) {
				try {
					closeable.close();
				} catch (Exception e) {
					Logger.debug(e, "Failed to close the export source");
				}
			}
		}
		Logger.info("Exported " + count + " documents to " + file);
	}

	private final class SourcePage extends WizardPage {
		int selected = 0;
		Text fileText;

		SourcePage() {
			super("source", "Export Documents", null);
			setDescription("Choose the documents to export and the file (JSON, one document a line).");
		}

		@Override
		public void createControl(Composite parent) {
			Composite area = new Composite(parent, SWT.NONE);
			area.setLayout(new GridLayout(3, false));
			for (int i = 0; i < offered.size(); i++) {
				Button radio = new Button(area, SWT.RADIO);
				radio.setText(offered.get(i).getLabel());
				radio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
				radio.setSelection(i == 0);
				int index = i;
				radio.addListener(SWT.Selection, e -> selected = index);
			}
			new Label(area, SWT.NONE).setText("File:");
			fileText = new Text(area, SWT.BORDER);
			fileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			fileText.addListener(SWT.Modify, e -> setPageComplete(!StringUtils.isBlank(fileText.getText())));
			Button browse = new Button(area, SWT.PUSH);
			browse.setText("Browse...");
			browse.addListener(SWT.Selection, e -> {
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				dialog.setFilterExtensions(new String[] {"*.json"});
				String chosen = dialog.open();
				if (chosen != null) {
					fileText.setText(chosen);
				}
			});
			setPageComplete(false);
			setControl(area);
		}
	}
}
