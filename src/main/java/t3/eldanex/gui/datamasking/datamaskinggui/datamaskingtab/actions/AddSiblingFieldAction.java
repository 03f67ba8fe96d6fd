package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.FieldDialog;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.FieldDialogBuilder;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.FieldDialogMode;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionHistory;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionLogEntry;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTreeHolder;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingField;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ParseUtils;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.TaskRunner;
import t3.utils.AppContext;
import app.utils.AppFeature;
import t3.utils.sqlexport.model.FrameType;
import t3.utils.sqlexport.model.ParseFrame;

/**
 * Represents the action to add a sibling field to the active (selected) field.
 */
public class AddSiblingFieldAction implements Command
{
    /**
     * Creates a new action instance.
     * @param host a reference to the action's host
     * @return the new action instance
     */
    public static AddSiblingFieldAction create(final Composite host)
    {
        return new AddSiblingFieldAction(host);
    }

    /**
     * A fresh random id is drawn each time the class loads, so it is stable within one run but
     * differs between runs and must not be persisted.
     */
    public static final UUID uniqueId = UUID.randomUUID();

    private final Composite host;
    /**
     * Each entry pairs the field that was selected with the sibling added next to it; undo and
     * redo read both halves.
     */
    private final ActionHistory<Pair<MaskingField, MaskingField>> history = new ActionHistory<>();

    /**
     * Creates a new action instance. This constructor is private. Instances are created through
     * the static factory method.
     * @param host a reference to the action's host.
     */
    private AddSiblingFieldAction(final Composite host)
    {
        this.host = host;
    }


    /* INHERITDOC */
    @Override
    public boolean execute()
    {
        // Check if the user has the required permissions to execute this operation.
        if (!AppContext.confirmUnlock(host.getShell(), AppFeature.DATA_MASKING)) {
            return false;
        }

        // The lambda cannot assign a local variable, so the result is carried out of the task
        // through this holder; it stays false if the task never runs the body.
        final AtomicBoolean result = new AtomicBoolean(false);

        ((TaskRunner) host).run(() -> result.set(doExecute()));

        return result.get();
    }


    /**
     * Performs the action of adding a sibling field to the active (selected) field.
     * @return true if the action was executed, false otherwise.
     */
    private boolean doExecute()
    {
        // If no field is currently selected, do not perform this operation.
        final MaskingField field = ((MaskingTreeHolder) host).getMaskingTree().getSelectedField();
        if (field == null) {
            return false;
        }

        // Add the sibling field.
        final Optional optSibling = addSiblingField(field);
        if (optSibling.isPresent()) {
            final MaskingField sibling = (MaskingField)optSibling.get();

            // Save the original and the new fields.
            history.push(Pair.create(field, sibling));

            final DataMaskingUnit unit = ((ParseUtils) host).getUnit();
            unit.getView().getActionLog()
                .add(ActionLogEntry.forField("Add sibling field '"
                    + sibling.getDescriptor().getName() + "'", field.getDescriptor().getName()));

            return true;
        }

        return false;
    }


    /**
     * Adds a sibling field to the specified field.
     * @param field the field
     * @return the added sibling field, or an empty optional if no field was added
     */
    protected Optional addSiblingField(final MaskingField field)
    {
        if (field == null) {
            return Optional.empty();
        }

        // The sibling shares the selected field's container; a field with no parent has no
        // container to insert into.
        final MaskingField fieldContainer = field.getParent();

        // A placeholder with an empty name is built first so the dialog has a field to edit; it is
        // filled in only after the user confirms.
        final MaskingField siblingFieldPh = new MaskingField(fieldContainer,
            new ParseFrame(null, "", FrameType.DEFAULT));

        // Open the field properties dialog.
        final FieldDialogBuilder dlg = new FieldDialogBuilder(host.getShell(), siblingFieldPh);
        final FieldDialog props = dlg.withMode(FieldDialogMode.ADD_SIBLING).build();
        // Any result other than OK, including closing the window, adds nothing and records no
        // history.
        if (props.open() != Window.OK) {
            return Optional.empty();
        }

        // Set up the sibling field with the entered name and rules.
        final String fieldName = props.getFieldName();
        final List rules = props.getRules();

        // The rules are copied into a LinkedHashSet, which drops duplicates while keeping the
        // order the dialog returned.
        siblingFieldPh.withDescriptor(new ParseFrame(null, fieldName, FrameType.DEFAULT))
            .withRules(new LinkedHashSet<>(rules), false).build();

        // Inserting at the selected field's own index places the new sibling before it and shifts
        // the selected field down by one; for example, a selection at index 2 puts the sibling at
        // 2 and the selection at 3.
        fieldContainer.insertChild(siblingFieldPh, field.getIndex());

        // Select the new field.
        ((MaskingTreeHolder) host).getMaskingTree().reveal(siblingFieldPh);

        return Optional.of(siblingFieldPh);
    }


    /* INHERITDOC */
    @Override
    public void undo()
    {
        // Check if the user has the required permissions to execute this operation.
        if (!AppContext.confirmUnlock(host.getShell(), AppFeature.DATA_MASKING)) {
            return;
        }

        ((TaskRunner) host).run(this::doUndo);
    }


    /**
     * Undoes adding the sibling field.
     */
    private void doUndo()
    {
        final Optional<Pair<MaskingField, MaskingField>> optFields = history.undo();
        if (optFields.isEmpty()) {
            return;
        }

        // Get the original and the sibling field references.
        final MaskingField field = optFields.get().getFirst();
        final MaskingField sibling = optFields.get().getSecond();

        // Get the container of the sibling field.
        final MaskingField fieldContainer = sibling.getParent();

        // Remove the sibling field from the container.
        fieldContainer.removeChild(sibling);

        final DataMaskingUnit unit = ((ParseUtils) host).getUnit();
        unit.getView().getActionLog()
            .add(ActionLogEntry.forField("Undo: Add sibling field '"
                + sibling.getDescriptor().getName() + "'", field.getDescriptor().getName()));
    }


    /* INHERITDOC */
    @Override
    public void redo()
    {
        // Check if the user has the required permissions to execute this operation.
        if (!AppContext.confirmUnlock(host.getShell(), AppFeature.DATA_MASKING)) {
            return;
        }

        ((TaskRunner) host).run(this::doRedo);
    }


    /**
     * Redoes adding the sibling field.
     */
    private void doRedo()
    {
        final Optional<Pair<MaskingField, MaskingField>> optFields = history.redo();
        if (optFields.isEmpty()) {
            return;
        }

        // Get the original and the sibling field references.
        final MaskingField field = optFields.get().getFirst();
        final MaskingField sibling = optFields.get().getSecond();

        // Get the container of the sibling field.
        final MaskingField fieldContainer = sibling.getParent();

        // Re-add the sibling field to the container.
        fieldContainer.insertChild(sibling, sibling.getIndex());

        final DataMaskingUnit unit = ((ParseUtils) host).getUnit();
        unit.getView().getActionLog()
            .add(ActionLogEntry.forField("Redo: Add sibling field '"
                + sibling.getDescriptor().getName() + "'", field.getDescriptor().getName()));
    }

}
