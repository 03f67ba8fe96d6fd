/*
 * Points the masking target at the source collection itself and resets the masking, with undo and
 * redo. maskInPlace refuses views and asks for confirmation. It then records the target and
 * masking from before and after the change as a Pair in the ActionHistory. undoMaskInPlace applies
 * the pair's first state and redoMaskInPlace its second. Each sets the target and a copy of the
 * masking on the model, redraws the tree and logs the step. Each entry point checks the data
 * masking unlock and runs through the parent's TaskRunner.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.TargetCollection;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionHistory;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.TaskRunner;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionLogEntry;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTreeHolder;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ParseUtils;
import t3.shared.MaskingTasks;
import t3.utils.gui.dialogs.MessageDialogs;

public class MaskInPlaceAction implements Command {

    public static final UUID instanceId = UUID.randomUUID();

    private final Composite parent;

    private final ActionHistory history = new ActionHistory();

    public static MaskInPlaceAction create(Composite parent) {
        return new MaskInPlaceAction(parent);
    }

    private MaskInPlaceAction(Composite parent) {
        this.parent = parent;
    }

    @Override
    public boolean execute() {
        if (!t3.utils.AppContext.confirmUnlock(parent.getShell(), app.utils.AppFeature.DATA_MASKING)) {
            return false;
        }

        // Starts true and is overwritten with maskInPlace's result inside the task.
        AtomicBoolean result = new AtomicBoolean();
        result.set(true);

        ((TaskRunner)parent).run(() ->
            result.set(maskInPlace())
        );

        return result.get();
    }

    @Override
    public void undo() {
        if (!t3.utils.AppContext.confirmUnlock(parent.getShell(), app.utils.AppFeature.DATA_MASKING)) {
            return;
        }

        ((TaskRunner)parent).run(this::undoMaskInPlace);
    }

    @Override
    public void redo() {
        if (!t3.utils.AppContext.confirmUnlock(parent.getShell(), app.utils.AppFeature.DATA_MASKING)) {
            return;
        }

        ((TaskRunner)parent).run(this::redoMaskInPlace);
    }

    private boolean maskInPlace() {
        var connection = ((ParseUtils)parent).getModel().getSettings().getConnectionContext().getConnection();

        var model = ((ParseUtils) parent).getModel();
        var views = connection.listViews(model.getSource().getDatabaseName());

        var shell = parent.getShell();
        // A null list counts as no views. Names are compared with the source collection name in
        // the source database: with source orders and views [orders_summary] masking proceeds, but
        // a view named orders stops it with an error.
        if (views != null && views.stream().map(e -> e.name)
                .anyMatch(e -> e.equals(model.getSource().getCollectionName()))) {
            MessageDialogs.showError(shell, "Data Masking", "Masking in-place a view is not possible.");
            return false;
        }

        boolean proceed = MaskingTasks.confirmMaskInPlace(shell);
        if (!proceed) {
            return false;
        }

        // Snapshots surround the change: previous keeps the old target and a copy of the masking,
        // taken before reset() changes the live object.
        TargetHistoryState previous = new TargetHistoryState();
        previous.collection = TargetCollection.of(model.getSettings().getConnectionId(),
                model.getTarget().getDatabaseName(), model.getTarget().getCollectionName());
        previous.command = model.getMasking().copy();

        // The target becomes the source collection itself; the constructor takes the connection id
        // last, whereas TargetCollection.of takes it first.
        model.setTarget(new TargetCollection(model.getSource().getDatabaseName(), model.getSource().getCollectionName(), model.getSource().getConnectionId()));
        model.getMasking().reset();

        TargetHistoryState next = new TargetHistoryState();
        next.collection = TargetCollection.of(model.getSettings().getConnectionId(),
                model.getTarget().getDatabaseName(), model.getTarget().getCollectionName());
        // Holds the live, reset masking rather than a copy; redo copies it before applying.
        next.command = model.getMasking();

        // The pair's first element serves undo and its second serves redo.
        history.push(Pair.create(previous, next));
        ((ParseUtils) parent).getModel().getView().getActionLog().add(ActionLogEntry.of("Mask collection in-place"));

        return true;
    }

    private void redoMaskInPlace() {
        var next = history.redo();
        if (next.isEmpty()) {
            return;
        }

        TargetHistoryState state = (TargetHistoryState) ((Pair) next.get()).getSecond();
        var model = ((ParseUtils) parent).getModel();
        model.setTarget(new TargetCollection(state.collection.getDatabaseName(), state.collection.getCollectionName(), state.collection.getConnectionId()));
        // Applying a copy keeps the stored snapshot apart from the masking the user edits
        // afterwards, so the same entry can be applied again later.
        model.setMasking(state.command.copy());

        ((MaskingTreeHolder)parent).getMaskingTree().showMasking(model.getMasking());
        ((ParseUtils) parent).getModel().getView().getActionLog().add(ActionLogEntry.of("Redo: Mask collection in-place"));
    }

    private void undoMaskInPlace() {
        var previous = history.undo();
        if (previous.isEmpty()) {
            return;
        }

        TargetHistoryState state = (TargetHistoryState) ((Pair) previous.get()).getFirst();
        var model = ((ParseUtils) parent).getModel();
        model.setTarget(new TargetCollection(state.collection.getDatabaseName(), state.collection.getCollectionName(), state.collection.getConnectionId()));
        model.setMasking(state.command.copy());

        ((MaskingTreeHolder)parent).getMaskingTree().showMasking(model.getMasking());
        ((ParseUtils) parent).getModel().getView().getActionLog().add(ActionLogEntry.of("Undo: Mask collection in-place"));
    }
}
