/*
 * Adds a user-named child field to the masking tree and lets that addition be undone and redone.
 * execute, undo and redo each first ask AppContext to unlock the data masking feature, then hand
 * the work to the parent composite's TaskRunner. addChildField picks the field to extend and
 * showAddChildDialog builds and confirms the new child. The result is pushed onto a per-instance
 * ActionHistory; undo removes that child from its parent and redo reinserts it. Each completed
 * step also appends an entry to the view's action log.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.FieldDialog;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.FieldDialogBuilder;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.FieldDialogMode;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionHistory;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.TaskRunner;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldMasking;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionLogEntry;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingField;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTreeHolder;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ParseUtils;
import t3.utils.sqlexport.model.FrameType;
import t3.utils.sqlexport.model.ParseFrame;

public class AddChildAction implements Command {

    /**
     * Generated once when the class loads, so every AddChildAction shares the same random id, and
     * it differs on each run of the program.
     */
    public static final UUID instanceId = UUID.randomUUID();

    /**
     * This composite is cast to TaskRunner, MaskingTreeHolder and ParseUtils below, so it has to
     * implement all three or those casts throw ClassCastException.
     */
    private final Composite parent;

    /**
     * Stores each added field object itself; undo and redo take the parent and position from that
     * object.
     */
    private final ActionHistory history = new ActionHistory();

    public static AddChildAction create(Composite parent) {
        return new AddChildAction(parent);
    }

    private AddChildAction(Composite parent) {
        this.parent = parent;
    }

    @Override
    public boolean execute() {
        // When unlocking is refused, nothing runs and the command reports false.
        if (!t3.utils.AppContext.confirmUnlock(parent.getShell(), app.utils.AppFeature.DATA_MASKING)) {
            return false;
        }

        // An AtomicBoolean lets the lambda write the outcome, since a local captured by a lambda
        // must be effectively final.
        AtomicBoolean result = new AtomicBoolean(false);

        ((TaskRunner)parent).run(() -> result.set(addChildField()));

        return result.get();
    }

    private boolean addChildField() {
        // A selected field takes priority; with no selection the child goes under the root field,
        // and with neither nothing happens.
        MaskingField field = ((MaskingTreeHolder)parent).getMaskingTree().getSelectedField();
        if (field == null) {
            // Nothing selected: fall back to the tree's default field
            field = ((MaskingTreeHolder)parent).getMaskingTree().getRootField();
            if (field == null) {
                return false;
            }
        }

        var childField = showAddChildDialog(field);
        if (childField.isPresent()) {
            MaskingField added = childField.get();
            // Only a confirmed addition enters the history; a cancelled dialog leaves it
            // unchanged.
            history.push(added);

            ((ParseUtils) parent).getModel().getView().getActionLog().add(ActionLogEntry
                    .forField("Add child field '" + added.getFrame().getName() + "'",
                    added.getParent().getFrame().getName()));

            return true;
        }

        return false;
    }

    @Override
    public void undo() {
        if (!t3.utils.AppContext.confirmUnlock(parent.getShell(), app.utils.AppFeature.DATA_MASKING)) {
            return;
        }

        ((TaskRunner)parent).run(this::undoAddChild);
    }

    private void undoAddChild() {
        Optional<MaskingField> source = history.undo();
        if (source.isEmpty()) {
            return;
        }

        MaskingField added = source.get();

        // Remove the child from the source
        added.getParent().removeChild(added);

        ((ParseUtils) parent).getModel().getView().getActionLog().add(ActionLogEntry
                .forField("Undo: Add child field '" + added.getFrame().getName() + "'",
                added.getParent().getFrame().getName()));
    }

    @Override
    public void redo() {
        if (!t3.utils.AppContext.confirmUnlock(parent.getShell(), app.utils.AppFeature.DATA_MASKING)) {
            return;
        }

        ((TaskRunner)parent).run(this::redoAddChild);
    }

    private void redoAddChild() {
        Optional<MaskingField> source = history.redo();
        if (source.isEmpty()) {
            return;
        }

        MaskingField added = source.get();
        // Puts the same object back under its recorded parent at the position it reports,
        // reversing removeChild in undoAddChild.
        added.getParent().insertChild(added, added.getIndex());

        ((ParseUtils) parent).getModel().getView().getActionLog().add(ActionLogEntry
                .forField("Redo: Add child field '" + added.getFrame().getName() + "'",
                added.getParent().getFrame().getName()));
    }

    /**
     * Displays add child dialog and returns added child
     *
     * @return optional containing added child field, or empty if dialog was closed by user
     */
    protected Optional<MaskingField> showAddChildDialog(MaskingField field) {
        // Field can be null, if you have an empty masking tree
        if (field == null) {
            return Optional.empty();
        }

        // Temporary Frame
        MaskingField masking = new MaskingField(field,
                new ParseFrame(null, "", FrameType.DEFAULT));

        // The dialog edits the placeholder built just above, with the chosen field as its first
        // constructor argument and an empty frame name until the user supplies one.
        FieldDialog dialog = new FieldDialogBuilder(parent.getShell(), masking)
                .mode(FieldDialogMode.ADD_CHILD)
                .build();

        // Any return code other than Window.OK, such as closing the window, counts as cancel.
        if (dialog.open() != Window.OK) {
            // Cancelled: clear the masking of the temporary field
            masking.setMasking((FieldMasking) null);

            return Optional.empty();
        }

        String fieldName = dialog.getFieldName();
        List operations = dialog.getOperations();

        // The chosen name replaces the empty placeholder frame, and the operations pass through a
        // LinkedHashSet, which drops duplicates but keeps the dialog's order: [a, b, a] becomes
        // [a, b].
        masking.setFrame(new ParseFrame(null, fieldName, FrameType.DEFAULT))
                .setOperations(new LinkedHashSet(operations), false)
                .update();

        // The child is attached only after the dialog is confirmed, placed according to the
        // dialog's insert-first choice, and then revealed in the tree.
        field.addChild(masking, !dialog.isInsertFirst());
        ((MaskingTreeHolder)parent).getMaskingTree().reveal(masking);

        return Optional.of(masking);
    }
}
