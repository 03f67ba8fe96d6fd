/*
 * Selection listener for the shell-format button of a JsonOptionsPanel. It switches the JSON
 * options to the Mongo shell format and keeps the standard-format button opposite to the shell
 * button. It then refreshes the panel state and runs the change listener.
 */
package t3.utils.export.exportsource;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.ExportFormat;

class MongoShellSelectionAdapter extends SelectionAdapter {
    final JsonOptionsPanel owner;

    MongoShellSelectionAdapter(final JsonOptionsPanel owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(final SelectionEvent e) {
        this.owner.jsonOptions.setJsonFormat(ExportFormat.JSON_MONGO_SHELL);
        this.owner.standardFormatButton.setSelection(!this.owner.shellFormatButton.getSelection());
        this.owner.updateState();

        this.owner.changeListener.run();
    }
}
