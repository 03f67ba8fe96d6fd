package t3.utils.script.editor;

import java.time.Instant;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.eldanex.gui.document.EditableDocument;
import t3.eldanex.gui.snapshot.DocumentSnapshot;
import t3.model.ConnectionKey;
import app.utils.OperatingSystem;
import t3.utils.RegexTranslator;
import t3.utils.editor.SyntaxType;
import t3.utils.widgets.editor.EditorWidget;
import t3.utils.layout.GridDataBuilder;

public class ShellScriptPanel implements EditorTab {

  private EditorWidget scriptEditor;
  private final String initialText;
  private final UUID documentId;
  private final UUID collectionId;

  public ShellScriptPanel(Composite parent, EditableDocument document) {
    initialText = RegexTranslator.normalize(document.toString());
    documentId = document.getDocumentId();
    collectionId = document.getCollectionId();
    createControls(parent);
  }

  private void createControls(Composite parent) {
    Label label = new Label(parent, SWT.NONE);
    label.setLayoutData(GridDataBuilder.builder().align(SWT.LEFT, SWT.CENTER).span(2, 1).build());
    label.setText("Shell Script");

    // Borderless on macOS and bordered elsewhere.
    scriptEditor = new EditorWidget(
        parent, OperatingSystem.isMac() ? SWT.NONE : SWT.BORDER, SyntaxType.JAVA_JSON, 4);
    scriptEditor.setLayoutData(
        GridDataBuilder.fillBuilder().align(SWT.FILL, SWT.FILL).grab(true, true).build());
    scriptEditor.setText(initialText);
  }

  private String readScriptText() {
    String value = scriptEditor.getText();
    // Blank editor content falls back to the original text, so clearing the editor gives the
    // document as it was first loaded.
    if (StringUtils.isBlank(value)) {
      value = initialText;
    }
    return value;
  }

  @Override
  public DocumentSnapshot toDocument() {
    // Each call builds a fresh document stamped with the current time, copies both ids onto it and
    // calls prepare before returning it.
    var document = new EditableDocument(readScriptText(), Instant.now());
    document.setDocumentId(documentId);
    document.setCollectionId(collectionId);
    document.prepare();
    return document;
  }

  @Override
  public ConnectionKey getContentType() {
    return ConnectionKey.SCRIPT;
  }
}
