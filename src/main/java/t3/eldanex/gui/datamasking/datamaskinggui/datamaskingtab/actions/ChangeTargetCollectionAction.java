package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;

import t3.checks.TargetChangeCheck;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.CollectionRole;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.CollectionSelectionDialog;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.TargetCollection;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionHistory;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionLogEntry;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTreeHolder;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ParseUtils;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.SelectionHolder;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.TargetSettings;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.TaskRunner;
import t3.utils.AppContext;
import app.utils.AppFeature;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.tree.ExportRequest;
import t3.utils.tree.TreeItem;

/**
 * Change the target collection action.
 */
public class ChangeTargetCollectionAction implements Command
{
    /**
     * Creates a new action instance.
     * @param host a reference to the action's host
     * @return the new action instance
     */
    public static ChangeTargetCollectionAction create(final Composite host)
    {
        return new ChangeTargetCollectionAction(host);
    }

    /**
     * A fresh random id is drawn each time the class loads, so it is stable within one run only.
     */
    public static final UUID uniqueId = UUID.randomUUID();

    private final Composite host;
    /**
     * Each entry holds the state before and after a change; undo restores the first half and redo
     * the second.
     */
    private final ActionHistory<Pair<TargetHistoryState, TargetHistoryState>> history = new ActionHistory<>();

    /**
     * Creates a new action instance. This constructor is private. Instances are created through
     * the static factory method.
     * @param host a reference to the action's host.
     */
    private ChangeTargetCollectionAction(final Composite host)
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

        // Unlike the other actions this starts as true, so execute reports success if the task
        // never runs the body.
        final AtomicBoolean result = new AtomicBoolean(true);

        ((TaskRunner) host).run(() -> result.set(doExecute()));

        return result.get();
    }


    /**
     * Performs the action of changing the current target collection.
     * @return true if the action was executed, false otherwise.
     */
    private boolean doExecute()
    {
        // Get the currently selected target collection.
        final List targets = ((SelectionHolder) host).getSelection();

        // No target collection is currently selected.
        if (targets.isEmpty()) {
            final DataMaskingUnit unit = ((ParseUtils) host).getUnit();

            // Get the connection ID from the Data Masking unit.
            final UUID connId = unit.getTargetSettings().getTargetConnectionId();
            if (connId == null) {
                MessageDialogs.showError(host.getShell(), "No Target Connection Set",
                    "The Data Masking unit is missing a valid target connection. Please select a "
                    + "target connection on the Overview tab.");
                return false;
            }

            // This is the unit's current target, offered to the browser as its starting point.
            final TargetCollection activeTarget = TargetCollection.of(connId,
                unit.getTargetCollection().getCollectionId(),
                unit.getTargetCollection().getCollectionName());

            // Open a new target browser.
            final CollectionSelectionDialog targetBrowser = new CollectionSelectionDialog(host.getShell(),
                CollectionRole.TARGET, activeTarget);
            targetBrowser.setEditable(false);

            // This describes the active collection and is what the veto check compares against,
            // which may differ from the target shown in the browser.
            final TargetCollection collection = TargetCollection.of(
                unit.getTargetSettings().getConnectionId(),
                unit.getActiveCollection().getCollectionId(),
                unit.getActiveCollection().getCollectionName());

            if (targetBrowser.open() != Dialog.OK) {
                return false;
            }

            // Save current state.
            final TargetHistoryState current = new TargetHistoryState();
            current.collection = activeTarget;
            // The root field is copied so that later edits to the live tree do not change the
            // saved state.
            current.command = unit.getRootField().copy();

            // Update Data Masking unit.
            final TargetCollection selected = targetBrowser.getSelectedCollection();
            // The veto check runs before the null test, so it may be given a null selection.
            if (!TargetChangeCheck.isVetoed(host.getShell(), collection,
                selected) && selected != null) {
                setTargetCollection(selected.getCollectionId(), selected.getCollectionName(),
                    selected.getConnectionId());

                // Save the new state.
                final TargetHistoryState after = new TargetHistoryState();
                after.collection = selected;
                // The copy is taken after the target has been applied, so redo restores the tree
                // as it looked right after the change.
                after.command = unit.getRootField().copy();

                history.push(Pair.create(current, after));

                unit.getView().getActionLog()
                    .add(ActionLogEntry.of("Changed target collection to: "
                        + selected.getDisplayName()));

                return true;
            }

            return false;
        } else if (targets.size() != 1) {
            return false;
        }

        // Exactly one selection is known to exist here.
        final Object target = targets.get(0);
        if (!(target instanceof TreeItem)) {
            return false;
        }

        // The selected target is not of type ExportRequest.
        if (!(target instanceof ExportRequest)) {
            MessageDialogs.showError(host.getShell(), "Invalid Data Masking Target",
                "The type of the selected target is not compatible with Data Masking!");
            return false;
        }

        final ExportRequest request = (ExportRequest)target;

        // Unsupported targets are ignored.
        if (request.isUnsupported()) {
            return false;
        }

        // Get the currently selected target.
        final DataMaskingUnit unit = ((ParseUtils) host).getUnit();
        final TargetSettings adapter = unit.getTargetSettings();
        final TargetCollection activeTarget = TargetCollection.of(adapter.getConnectionId(),
            unit.getActiveCollection().getCollectionId(),
            unit.getActiveCollection().getCollectionName());

        // Build a reference to the selected target collection.
        final TargetCollection selected = TargetCollection.of(request.getConnection().getId(),
            request.getDatabaseName(), request.getName());

        // Get the connection ID from the Data Masking unit.
        final UUID connId = adapter.getTargetConnectionId();
        if (connId == null) {
            MessageDialogs.showError(host.getShell(), "No Target Connection Set",
                "The Data Masking unit is missing a valid target connection. Please select a "
                + "target connection on the Overview tab.");
            return false;
        }

        // Ensure the selected target's connection ID matches the Data Masking unit's target
        // connection ID.
        if (!connId.equals(selected.getConnectionId())) {
            MessageDialogs.showError(host.getShell(), "Invalid Data Masking Target",
                "[OPERATION NOT SUPPORTED] The selected target collection belongs to a "
                + "different target connection!");
            return false;
        }

        // Stop if the change is vetoed.
        if (TargetChangeCheck.isVetoed(host.getShell(), activeTarget,
            selected)) {
            return false;
        }

        // Save current state.
        final TargetHistoryState previous = new TargetHistoryState();
        // The saved previous state uses the unit's target collection, not the active collection
        // used for the veto check above.
        previous.collection = TargetCollection.of(adapter.getConnectionId(),
            unit.getTargetCollection().getCollectionId(),
            unit.getTargetCollection().getCollectionName());
        previous.command = unit.getRootField().copy();

        // Update the target collection field.
        setTargetCollection(selected.getCollectionId(), selected.getCollectionName(),
            selected.getConnectionId());

        // Save the new state.
        final TargetHistoryState current = new TargetHistoryState();
        current.collection = selected;
        current.command = unit.getRootField().copy();

        history.push(Pair.create(previous, current));

        unit.getView().getActionLog()
            .add(ActionLogEntry.of("Changed target collection to: "
                + selected.getDisplayName()));

        return true;
    }


    /**
     * Sets the target collection to match the specified parameters.
     * @param collectionId the collection ID of the new target collection
     * @param collectionName the name of the new target collection
     * @param connId the connection ID on which the target collection is defined
     */
    private void setTargetCollection(final String collectionId, final String collectionName,
        final UUID connId)
    {
        // Set the new target collection on the Data Masking unit and update the current
        // command accordingly.
        final DataMaskingUnit unit = ((ParseUtils) host).getUnit();

        // The collection is stored before the test below, so hasTargetCollection reflects the new
        // value.
        unit.setTargetCollection(new TargetCollection(collectionId, collectionName, connId));

        // Update the current command.
        if (unit.hasTargetCollection()) {
            // The root field is updated in place, which is why callers copy it before and after
            // this call.
            unit.getRootField().applyTarget();
        } else {
            unit.getRootField().clearTarget();
        }
    }


    /**
     * Undoes the target collection change.
     */
    private void doUndo()
    {
        final Optional<Pair<TargetHistoryState, TargetHistoryState>> optState = history.undo();
        if (optState.isEmpty()) {
            return;
        }

        final Pair<TargetHistoryState, TargetHistoryState> statePair = optState.get();

        // Roll-back the target collection.
        final TargetHistoryState previous = statePair.getFirst();

        final TargetCollection collection = previous.collection;
        setTargetCollection(collection.getCollectionId(), collection.getCollectionName(),
            collection.getConnectionId());

        // Set the command to its previous state.
        final DataMaskingUnit unit = ((ParseUtils) host).getUnit();

        // A fresh copy is installed so the stored state stays untouched and the same entry can be
        // restored again.
        unit.setRootField(previous.command.copy());
        ((MaskingTreeHolder) host).getMaskingTree().showMasking(unit.getRootField());

        unit.getView().getActionLog()
            .add(ActionLogEntry.of("Undo: Changed target collection to: "
                + statePair.getSecond().collection.getDisplayName()));
    }


    /**
     * Redoes the target collection change.
     */
    private void doRedo()
    {
        final Optional<Pair<TargetHistoryState, TargetHistoryState>> optState = history.redo();
        if (optState.isEmpty()) {
            return;
        }

        final Pair<TargetHistoryState, TargetHistoryState> statePair = optState.get();

        // Roll-forward the target collection.
        final TargetHistoryState current = statePair.getSecond();

        final TargetCollection collection = current.collection;
        setTargetCollection(collection.getCollectionId(), collection.getCollectionName(),
            collection.getConnectionId());

        // Set the command to its current state.
        final DataMaskingUnit unit = ((ParseUtils) host).getUnit();
        // A fresh copy is installed so the stored state remains reusable for later undo.
        unit.setRootField(current.command.copy());
        ((MaskingTreeHolder) host).getMaskingTree().showMasking(unit.getRootField());

        unit.getView().getActionLog()
            .add(ActionLogEntry.of("Redo: Changed target collection to: "
                + collection.getDisplayName()));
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
