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
 * Represents a Move Up action used by the Data Masking UI.
 */
public class MoveUpAction extends FieldMover implements Command
{
    /**
     * Creates a new action instance.
     * @param host a reference to the action's host
     * @return the new action instance
     */
    public static MoveUpAction create(final Composite host)
    {
        return new MoveUpAction(host);
    }

    /**
     * A fresh random id is drawn each time the class loads, so it is stable within one run only.
     */
    public static final UUID uniqueId = UUID.randomUUID();

    private final Composite host;
    /**
     * Only the moved field is stored, because the direction is implied by which action owns the
     * history.
     */
    private final ActionHistory<MaskingField> history = new ActionHistory<>();

    /**
     * Creates a new action instance. This constructor is private. Instances are created through
     * the static factory method.
     * @param host a reference to the action's host.
     */
    private MoveUpAction(final Composite host)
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
     * Performs the action of moving up the active (selected) field.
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

        // History and log are written only when moveUp reports that the field actually moved, so a
        // field already at the top leaves no entry.
        if (moveUp(field, model)) {
            history.push(field);

            final DataMaskingUnit unit = ((ParseUtils) host).getUnit();

            unit.getView().getActionLog()
                .add(ActionLogEntry.forField("Move up", field.getDescriptor().getName()));

            return true;
        }

        return false;
    }


    /**
     * Undoes the move up action.
     */
    private void doUndo()
    {
        final Optional<MaskingField> optField = history.undo();
        if (optField.isEmpty()) {
            return;
        }

        // Move field back down.
        final MaskingField field = optField.get();

        final MaskingTreeHolder controller = (MaskingTreeHolder) host;

        final MaskingTree model = controller.getMaskingTree();

        // Undo assumes that moving down by one step reverses exactly one move up; the result of
        // this call is not checked.
        moveDown(field, model);

        final DataMaskingUnit unit = ((ParseUtils) host).getUnit();

        unit.getView().getActionLog()
            .add(ActionLogEntry.forField("Undo: Move up", field.getDescriptor().getName()));
    }


    /**
     * Redoes the move up action.
     */
    private void doRedo()
    {
        // Move field back up.
        final Optional<MaskingField> optField = history.redo();
        if (optField.isEmpty()) {
            return;
        }

        final MaskingField field = optField.get();

        final MaskingTree model = ((MaskingTreeHolder) host).getMaskingTree();

        // Redo repeats the move on the same field object; its current position in the tree decides
        // where it goes.
        moveUp(field, model);

        final DataMaskingUnit unit = ((ParseUtils) host).getUnit();

        unit.getView().getActionLog()
            .add(ActionLogEntry.forField("Redo: Move up", field.getDescriptor().getName()));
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

}
