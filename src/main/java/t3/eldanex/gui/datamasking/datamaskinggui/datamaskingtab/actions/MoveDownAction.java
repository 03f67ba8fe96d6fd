package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionHistory;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionLogEntry;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldMover;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingField;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTree;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTreeHolder;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ParseUtils;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.TaskRunner;
import t3.utils.AppContext;
import app.utils.AppFeature;

/**
 * Represents a Move Down action used by a Data Masking unit.
 */
public class MoveDownAction extends FieldMover implements Command
{
    /**
     * Creates a new action instance.
     * @param host a reference to the action's host
     * @return the new action instance
     */
    public static MoveDownAction create(final Composite host)
    {
        return new MoveDownAction(host);
    }

    /**
     * A fresh random id is drawn each time the class loads, so it is stable within one run only.
     */
    public static final UUID uniqueId = UUID.randomUUID();

    /**
     * Only the moved field is stored, because the direction is implied by which action owns the
     * history.
     */
    private final ActionHistory<MaskingField> history = new ActionHistory<>();

    private final Composite host;

    /**
     * Creates a new action instance. This constructor is private. Instances are created through
     * the static factory method.
     * @param host a reference to the action's host.
     */
    private MoveDownAction(final Composite host)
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

        // The holder carries the result out of the task and stays false if the body never runs.
        final AtomicBoolean result = new AtomicBoolean(false);

        ((TaskRunner) host).run(() -> result.set(doExecute()));

        return result.get();
    }


    /**
     * Performs the action of moving the active (selected) field down.
     * @return true if the action was executed, false otherwise.
     */
    private boolean doExecute()
    {
        // Get the currently selected field.
        final MaskingTreeHolder controller = (MaskingTreeHolder) host;

        final MaskingTree model = controller.getMaskingTree();
        final MaskingField field = model.getSelectedField();
        if (field == null) {
            return false;
        }

        // History and log are written only when moveDown reports a move, so a field already at the
        // bottom leaves no entry.
        if (moveDown(field, model)) {
            history.push(field);

            final DataMaskingUnit unit = ((ParseUtils) host).getUnit();

            unit.getView().getActionLog()
                .add(ActionLogEntry.forField("Move down", field.getDescriptor().getName()));

            return true;
        }

        return false;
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
     * Undoes the move down action.
     */
    private void doUndo()
    {
        // Get the last moved field from the history.
        final Optional<MaskingField> optField = history.undo();
        if (optField.isEmpty()) {
            return;
        }

        // Move field back up.
        final MaskingField field = optField.get();

        final MaskingTreeHolder controller = (MaskingTreeHolder) host;

        // Undo assumes that one move up reverses one move down; the result of this call is not
        // checked.
        moveUp(field, controller.getMaskingTree());

        final DataMaskingUnit unit = ((ParseUtils) host).getUnit();

        unit.getView().getActionLog()
            .add(ActionLogEntry.forField("Undo: Move down", field.getDescriptor().getName()));
    }


    /* INHERITDOC */
    @Override
    public void redo()
    {
        ((TaskRunner) host).run(this::doRedo);
    }


    /**
     * Redoes the move down action.
     */
    private void doRedo()
    {
        // Check if the user has the required permissions to execute this operation.
        if (!AppContext.confirmUnlock(host.getShell(), AppFeature.DATA_MASKING)) {
            return;
        }

        // Get the field to move again from the history.
        final Optional<MaskingField> optField = history.redo();
        if (optField.isEmpty()) {
            return;
        }

        // Move field down again.
        final MaskingField field = optField.get();

        final MaskingTreeHolder controller = (MaskingTreeHolder) host;

        // The move is repeated on the same field object from wherever it currently sits.
        moveDown(field, controller.getMaskingTree());

        final DataMaskingUnit unit = ((ParseUtils) host).getUnit();

        unit.getView().getActionLog()
            .add(ActionLogEntry.forField("Redo: Move down", field.getDescriptor().getName()));
    }

}
