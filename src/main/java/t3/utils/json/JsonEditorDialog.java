/*
 * Non-blocking, resizable dialog for editing a JSON document against a given database collection.
 * createDialogArea builds a toolbar with undo, redo, find and replace, and wires editor listeners
 * that keep the title's dirty marker and the undo/redo buttons current. When collection history is
 * available it also adds a history checkbox. OK checks the busy supplier and validate before
 * passing getResult to onAccept. close asks before discarding unsaved edits unless OK or Cancel
 * has already cleared confirmOnClose.
 */
package t3.utils.json;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.text.IUndoManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.CollectionPanel;
import app.eldanex.gui.ObjectType;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconLoader;
import t3.utils.shortcuts.ShortcutTooltips;
import t3.utils.actions.SupportedFeature;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.layout.WidgetFactory;

public class JsonEditorDialog extends BaseDialog {

  private final Connection2 connection;
  private final String databaseName;
  private final String collectionName;
  /**
   * Receives the dialog result from okPressed; it is a raw Consumer, so the result type is not
   * checked here.
   */
  private final Consumer onAccept;
  /**
   * May be null, which okPressed treats as not busy.
   */
  private final Supplier<Boolean> isBusy;
  private final Runnable onClose;
  private Composite dialogArea;
  private Composite toolbarContainer;
  /**
   * Cleared by okPressed and cancelPressed so close skips the unsaved-changes question on those
   * paths; it stays true when the window is closed any other way.
   */
  private boolean confirmOnClose = true;

  ToolItem undoItem;
  ToolItem redoItem;

  public JsonEditorDialog(
      Shell parentShell,
      Connection2 connection,
      String databaseName,
      String collectionName,
      Consumer onAccept,
      Supplier<Boolean> isBusy,
      Runnable onClose,
      int maxDialogWidth,
      int maxDialogHeight) {
    this(
        parentShell,
        connection,
        databaseName,
        collectionName,
        onAccept,
        isBusy,
        onClose,
        maxDialogWidth,
        maxDialogHeight,
        false);
  }

  public JsonEditorDialog(
      Shell parentShell,
      Connection2 connection,
      String databaseName,
      String collectionName,
      Consumer onAccept,
      Supplier<Boolean> isBusy,
      Runnable onClose,
      int maxDialogWidth,
      int maxDialogHeight,
      boolean disableMLT) {
    super(
        parentShell,
        maxDialogWidth,
        maxDialogHeight,
        disableMLT);

    int fullShellStyle = SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MAX;
    this.setShellStyle(fullShellStyle);

    // Non-blocking, so open returns at once and the edited result reaches the caller through
    // onAccept rather than a return code.
    this.setBlockOnOpen(false);

    this.connection = connection;
    this.databaseName = databaseName;
    this.collectionName = collectionName;

    this.onAccept = onAccept;
    this.isBusy = isBusy;
    this.onClose = onClose;
  }

  @Override
  protected Control createDialogArea(Composite parent) {

    dialogArea = (Composite) super.createDialogArea(parent);

    // The toolbar must exist before the modify listener below is added, because that listener
    // calls updateUndoRedoState, which uses undoItem and redoItem.
    createToolbar();

    this.editor.addKeyListener(new QueryListener(this));
    this.editor.addModifyListener(
        (ModifyListener)
            modifyEvent -> {
              // Prefixes the inherited title with "* " while the editor is dirty, so a title
              // "Edit" shows as "* Edit".
              getShell().setText((this.editor.isDirty() ? "* " : "") + title);
              updateUndoRedoState();
            });
    this.editor.addUndoKeyListener(new UndoKeyListener(this));

    // The history option goes into its own container directly under parent, not inside dialogArea,
    // and only when history is available.
    if (collectionHistory.isAvailable()) {
      Composite linkedContainer = new Composite(parent, SWT.NONE);
      linkedContainer.setLayout(
          LayoutBuilder.builder()
              .columns(1)
              .equalColumns(false)
              .margin(10, 10)
              .spacing(10, 10)
              .build());
      final Button cbSaveAudits = new Button(linkedContainer, SWT.CHECK);
      cbSaveAudits.setLayoutData(
          GridDataBuilder.fillBuilder().align(SWT.FILL, SWT.FILL).grab(true, false).build());
      cbSaveAudits.setText("Add documents updated through this operation to Collection History.");
      // Editable only when history can be written, can be tracked and is enabled, but the tick
      // mirrors isEnabled alone; for example, enabled but not writable shows ticked and greyed
      // out.
      cbSaveAudits.setEnabled(
          collectionHistory.canWrite()
              && collectionHistory.canTrack()
              && collectionHistory.isEnabled());
      cbSaveAudits.setSelection(collectionHistory.isEnabled());
      cbSaveAudits.addSelectionListener(new DocumentFinalizer(this, cbSaveAudits));

      Text description = new Text(linkedContainer, SWT.WRAP);
      description.setLayoutData(
          GridDataBuilder.fillBuilder().align(SWT.FILL, SWT.FILL).grab(true, false).build());
      description.setEditable(false);
      description.setBackground(parent.getBackground());
      description.setText("This may increase the time necessary to complete this operation.");

      // Greyed out under the same three conditions as the checkbox.
      description.setEnabled(
          collectionHistory.canWrite()
              && collectionHistory.canTrack()
              && collectionHistory.isEnabled());
    }

    return dialogArea;
  }

  @Override
  protected void createCollectionPane() {

    // Built inside dialogArea and moves toolbarContainer, so createDialogArea and createToolbar
    // must already have run.
    Composite container = new Composite(this.dialogArea, SWT.NONE);
    container.setLayout(
        LayoutBuilder.builder().columns(1).spacing(0, 0).margins(8, 8, 0, 0).build());
    container.setLayoutData(
        GridDataBuilder.fillBuilder().align(SWT.FILL, SWT.FILL).grab(true, false).build());

    CollectionPanel panel =
        CollectionPanel.create(
            container,
            this.connection,
            this.databaseName,
            this.collectionName,
            ObjectType.COLLECTION,
            Optional.empty());

    panel.setOptions(this.connection.getSettings().getOptions(true));

    panel.setLayoutData(
        GridDataBuilder.fillBuilder().align(SWT.FILL, SWT.FILL).grab(true, false).build());
    // Moving each container above buttonBar keeps the button row last in layout order; the final
    // layout call applies the new order.
    container.moveAbove(this.buttonBar);

    LayoutUtils.layoutContainer(this.dialogArea).moveAbove(this.buttonBar);
    this.toolbarContainer.moveAbove(this.buttonBar);
    this.dialogArea.layout();
  }

  @Override
  protected void cancelPressed() {
    // Cancel discards edits without the unsaved-changes question.
    this.confirmOnClose = false;

    super.cancelPressed();
  }

  @Override
  protected void okPressed() {
    // Refuses while a previous operation is running; the dialog stays open with its text intact.
    if (this.isBusy != null && this.isBusy.get()) {
      ErrorDialogs.showError(getShell(), "Busy", "Previous operation still running!");
      return;
    }

    // A false result from validate keeps the dialog open and leaves confirmOnClose set.
    if (!validate(this.editor.getText())) {
      return;
    }

    // Cleared before accepting so a close that follows does not ask about edits already handed to
    // onAccept.
    this.confirmOnClose = false;

    this.onAccept.accept(this.getResult());
    super.okPressed();
  }

  @Override
  public boolean close() {
    if (this.confirmOnClose && this.editor.isDirty()) {
      int result =
          ErrorDialogs.showQuestion(
              getShell(),
              "JSON Document Editor",
              "You have unsaved JSON changes.",
              3,
              new String[] {"Discard Changes", "Cancel Closing"},
              0);

      // Index 0 is "Discard Changes"; any other index vetoes the close and returns focus to the
      // editor.
      if (result != 0) {
        this.editor.setFocus();
        return false;
      }
    }

    // Runs before super.close, and only when the close was not vetoed.
    this.onClose.run();
    return super.close();
  }

  /**
   * Undo and redo go in one toolbar and find and replace in a second, both inside a three-column
   * historyToolbar within toolbarContainer.
   */
  private void createToolbar() {
    this.toolbarContainer = new Composite(this.dialogArea, SWT.NONE);
    this.toolbarContainer.setLayout(LayoutBuilder.builder().margin(5, 0).spacing(8, 5).build());
    this.toolbarContainer.setLayoutData(
        GridDataBuilder.fillBuilder().align(SWT.FILL, SWT.CENTER).grab(true, false).build());

    Composite historyToolbar = new Composite(this.toolbarContainer, SWT.NONE);
    historyToolbar.setLayout(LayoutBuilder.create().columns(3).build());

    ToolBar undoBar = (ToolBar) WidgetFactory.toolBarFactory.create(historyToolbar);
    undoBar.setLayoutData(
        GridDataBuilder.fillBuilder().align(SWT.FILL, SWT.CENTER).grab(false, false).build());

    this.undoItem = new ToolItem(undoBar, SWT.PUSH);
    this.undoItem.setImage(IconLoader.load(IconName.Undo));
    ShortcutTooltips.apply(this.undoItem, "Undo", SupportedFeature.GENERAL_UNDO);
    // Starts disabled; updateUndoRedoState enables it once the undo manager reports something to
    // undo.
    this.undoItem.setEnabled(false);
    this.undoItem.addSelectionListener(new UndoSelectionAdapter(this));

    this.redoItem = new ToolItem(undoBar, SWT.PUSH);
    this.redoItem.setImage(IconLoader.load(IconName.Redo));
    ShortcutTooltips.apply(this.redoItem, "Redo", SupportedFeature.GENERAL_REDO);
    this.redoItem.setEnabled(false);
    this.redoItem.addSelectionListener(new RedoSelectionAdapter(this));

    LayoutUtils.applyLayoutData(
        historyToolbar,
        GridDataBuilder.builder()
            .minimumSize(8, 16)
            .align(SWT.CENTER, SWT.CENTER)
            .grab(false, false)
            .build());

    ToolBar searchToolBar = (ToolBar) WidgetFactory.toolBarFactory.create(historyToolbar);
    searchToolBar.setLayoutData(
        GridDataBuilder.fillBuilder().align(SWT.FILL, SWT.CENTER).grab(false, false).build());

    ToolItem findItem = new ToolItem(searchToolBar, SWT.PUSH);
    findItem.setText("Find");
    findItem.setImage(IconLoader.load(IconName.InTableSearch));
    ShortcutTooltips.apply(findItem, "Find", SupportedFeature.FIND_REPLACE_OPEN_FIND);
    findItem.addSelectionListener(new FindSelectionAdapter(this));
    findItem.setEnabled(true);

    ToolItem replaceItem = new ToolItem(searchToolBar, SWT.PUSH);
    replaceItem.setText("Replace");
    ShortcutTooltips.apply(
        replaceItem, "Replace", SupportedFeature.FIND_REPLACE_OPEN_REPLACE);
    replaceItem.setImage(IconLoader.load(IconName.Replace));
    replaceItem.addSelectionListener(new ReplaceSelectionAdapter(this));
  }

  final void updateUndoRedoState() {
    // Queries the live undo manager on each call, so the buttons follow edits, undos and redos
    // alike.
    IUndoManager undoManager = this.editor.getTextViewer().getUndoManager();
    this.undoItem.setEnabled(undoManager.undoable());
    this.redoItem.setEnabled(undoManager.redoable());
  }
}
