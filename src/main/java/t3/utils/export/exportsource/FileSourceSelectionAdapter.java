/*
 * Handles the file option being chosen in a FileTargetPanel: it enables the file chooser and
 * points the target holder at a FileTarget. If the chooser is empty or invalid, a unique file name
 * is built from the settings' base name, output directory and extension; otherwise the chooser's
 * own path is used. Either way, the panel's controls are refreshed and its change listener runs
 * afterwards.
 */
package t3.utils.export.exportsource;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.FileContainer;
import t3.utils.export.target.FileTarget;
import t3.utils.export.ui.wizard.FileNames;

class FileSourceSelectionAdapter extends SelectionAdapter {
    final FileTargetPanel owner;

    FileSourceSelectionAdapter(final FileTargetPanel owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(final SelectionEvent selectionEvent) {
        // Deselection events arrive here too; only the selected state triggers any work.
        if (this.owner.fileButton.getSelection()) {
            this.owner.fileChooser.setEnabled(true);

            if (Strings.isNullOrEmpty(this.owner.fileChooser.getPath()) ||
                !this.owner.fileChooser.isValid()) {
                final String uniqueFilename = FileNames.uniqueFileName(
                    this.owner.settingsSupplier.get().getBaseName(),
                    this.owner.targetHolder,
                    this.owner.settingsSupplier.get().outputDirectory,
                    this.owner.settingsSupplier.get().getExtension());
                // The generated name and the output directory are split by pathSegments and joined
                // with the platform separator into one string for Paths.get.
                final Path path = Paths.get(
                    String.join(
                        File.separator,
                        FileNames.pathSegments(
                            uniqueFilename,
                            this.owner.settingsSupplier.get().outputDirectory)));

                this.owner.targetHolder.setTarget(new FileTarget(FileContainer.of(path)));
            } else {
                this.owner.targetHolder.setTarget(new FileTarget(FileContainer.of(Paths.get(this.owner.fileChooser.getPath()))));

                this.owner.changeListener.run();
            }

            this.owner.updateControls();
            this.owner.changeListener.run();
        }
    }
}
