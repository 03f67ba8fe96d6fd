/*
 * Replaces the source collection of a data masking unit, either from a single selected tree item
 * or through a collection selection dialog, and records the change for undo and redo. Both paths
 * first ask whether to rescan the new source or keep the current configuration. They snapshot
 * source, target and a copy of the masking, call setSource, snapshot the resulting state and push
 * both as a Pair. setSource stores the new source, may derive a _masked target, and either starts
 * a scan whose callback replaces the masking or rebuilds the masking for the new collection name.
 * The parent composite has to implement TaskRunner, SelectionHolder, MaskingTreeHolder, ParseUtils
 * and ModelListener for its casts to succeed.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.TargetCollection;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.CollectionRole;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.CollectionSelectionDialog;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionHistory;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.TaskRunner;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ActionLogEntry;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.JsonField;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTree;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTreeHolder;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ParseUtils;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.SelectionHolder;
import t3.shared.MaskingTasks;
import t3.utils.ModelListener;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.OptionDialogResult;
import t3.utils.sqlexport.model.ParseFrame;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.TreeItem;
import t3.utils.layout.LayoutUtils;

/**
 * Action for changing the source collection.
 */
public class SourceChangeAction implements Command {

    public static final UUID instanceId = UUID.randomUUID();

    private final Composite parent;

    /**
     * Entries are Pairs of TargetHistoryState: the first is the state before a change, the second
     * the state after it.
     */
    private final ActionHistory history = new ActionHistory();

    public static SourceChangeAction create(Composite parent) {
        return new SourceChangeAction(parent);
    }

    private SourceChangeAction(Composite parent) {
        this.parent = parent;
    }

    @Override
    public boolean execute() {
        if (!t3.utils.AppContext.confirmUnlock(parent.getShell(), app.utils.AppFeature.DATA_MASKING)) {
            return false;
        }

        AtomicBoolean result = new AtomicBoolean();
        result.set(true);

        ((TaskRunner)parent).run(() ->
            result.set(changeSource())
        );

        return result.get();
    }

    @Override
    public void undo() {
        if (!t3.utils.AppContext.confirmUnlock(parent.getShell(), app.utils.AppFeature.DATA_MASKING)) {
            return;
        }

        ((TaskRunner)parent).run(this::undoSourceChange);
    }

    private void undoSourceChange() {
        var previous = history.undo();
        if (previous.isEmpty()) {
            return;
        }

        TargetHistoryState state = (TargetHistoryState) ((Pair) previous.get()).getFirst();

        TargetCollection collection = state.collection;
        // Both flags are false: undo neither derives a target nor rescans; the saved target and
        // the saved copy of the masking are set back below.
        setSource(collection.getDatabaseName(), collection.getCollectionName(), collection.getConnectionId(),
            false, false);
        ((ParseUtils)parent).getModel().setTarget(state.target);

        ((ParseUtils)parent).getModel().setMasking(state.command);
        ((MaskingTreeHolder)parent).getMaskingTree().showMasking(state.command);
        ((ParseUtils) parent).getModel().getView().getActionLog().add(ActionLogEntry
                .of("Undo: Changed source collection to: " + collection.getFullName()));
    }

    @Override
    public void redo() {
        if (!t3.utils.AppContext.confirmUnlock(parent.getShell(), app.utils.AppFeature.DATA_MASKING)) {
            return;
        }

        ((TaskRunner)parent).run(this::redoSourceChange);
    }

    private void redoSourceChange() {
        var next = history.redo();
        if (next.isEmpty()) {
            return;
        }

        TargetHistoryState state = (TargetHistoryState) ((Pair) next.get()).getSecond();

        TargetCollection collection = state.collection;
        // Same steps as undo, applied to the state after the change.
        setSource(collection.getDatabaseName(), collection.getCollectionName(), collection.getConnectionId(),
            false, false);
        ((ParseUtils)parent).getModel().setTarget(state.target);

        ((ParseUtils)parent).getModel().setMasking(state.command);
        ((MaskingTreeHolder)parent).getMaskingTree().showMasking(state.command);
        ((ParseUtils) parent).getModel().getView().getActionLog().add(ActionLogEntry
                .of("Redo: Changed source collection to: " + collection.getFullName()));
    }

    private boolean changeSource() {
        Shell shell = parent.getShell();
        // An empty selection sends the user through the collection dialog instead.
        List<Object> selected = ((SelectionHolder)parent).getSelection();

        // If anything is selected, it must be a valid source collection
        boolean validSelection = !selected.isEmpty();
        if (validSelection) {
            return applySelectedSource(shell, selected);
        }

        return changeSourceViaDialog(shell);
    }

    private boolean applySelectedSource(Shell shell, List<Object> selected) {
        // More than one selected item fails without a message, as does a single item that is not a
        // TreeItem.
        if (selected.size() != 1) {
            return false;
        }

        Object selectedSource = selected.get(0);
        if (!(selectedSource instanceof TreeItem)) {
            return false;
        }

        TreeItem dataManagerPart = (TreeItem) selectedSource;
        if (!(dataManagerPart instanceof t3.utils.tree.ExportRequest || dataManagerPart instanceof t3.utils.tree.ImportRequest)) {
            MessageDialogs.showError(shell, "Invalid Data Masking Source",
                    "The type of the selected source is not compatible with Data Masking");
            return false;
        }

        // A source on another connection is refused: the item's connection id has to equal the one
        // in the model settings.
        if (!dataManagerPart.getConnectionNode().getId().equals(((ParseUtils) parent).getModel().getSettings().getConnectionId())) {
            MessageDialogs.showError(shell, "Invalid Data Masking Source",
                    "[OPERATION NOT SUPPORTED] The selected source belongs to a different connection.");
            return false;
        }

        // Null means a button other than OK was pressed, so nothing has changed yet.
        OptionDialogResult sourceChangeDialog = showSourceChangeDialog(shell);
        if (sourceChangeDialog == null) {
            return false;
        }

        var model = ((ParseUtils) parent).getModel();
        TargetCollection previousSource = TargetCollection.of(model.getSettings().getConnectionId(), model.getSource().getDatabaseName(),
                model.getSource().getCollectionName());

        // The previous state is captured before setSource, with a copy of the masking and the
        // current target, so undo can set both back.
        TargetHistoryState previous = new TargetHistoryState();
        previous.collection = previousSource;
        previous.command = model.getMasking().copy();
        previous.target = model.getTarget();

        // The cast requires the accepted request item to also be a CollectionNode; its name
        // becomes the collection name.
        CollectionNode dataManagerCollection = (CollectionNode) dataManagerPart;
        // withTarget is true here, so the target becomes the new collection name plus _masked; a
        // scan happens only when the chosen option has the index of CREATE_NEW_CONFIGURATION.
        setSource(dataManagerCollection.getDatabaseName(), dataManagerCollection.getName(),
            dataManagerCollection.getConnectionNode().getId(),
            true, sourceChangeDialog.optionIndex == DocumentFinalizer.CREATE_NEW_CONFIGURATION.getIndex());
        TargetHistoryState next = new TargetHistoryState();
        TargetCollection nextSource = TargetCollection.of(dataManagerCollection.getConnectionNode().getId(),
                dataManagerCollection.getDatabaseName(), dataManagerCollection.getName());

        // The fields are filled inside LayoutUtils.run; the pair pushed below holds a reference to
        // this same object, so redo reads whatever values the lambda assigns.
        LayoutUtils.run(() -> {
            next.collection = nextSource;
            next.command = model.getMasking().copy();
            next.target = model.getTarget();
        });

        history.push(Pair.create(previous, next));

        ((ParseUtils) parent).getModel().getView().getActionLog().add(ActionLogEntry
                .of("Changed source collection to: " + nextSource.getFullName()));

        return true;
    }

    private OptionDialogResult showSourceChangeDialog(Shell shell) {
        // Buttons are OK at index 0 and Cancel; the options list every DocumentFinalizer
        // description in enum declaration order, with DEFAULT preselected.
        OptionDialogResult dialog = MessageDialogs.openOptionDialog(shell, "Data Masking: Source Change",
                "You are changing the source of this Data Masking unit: do you want to scan the new source and create a default data masking configuration, or do you want to keep the current one?",
                0, new String[] { IDialogConstants.OK_LABEL, "Cancel" }, 0, "",
                EnumSet.allOf(DocumentFinalizer.class).stream()
                        .map(DocumentFinalizer::getDescription)
                        .toArray(String[]::new),
                DocumentFinalizer.DEFAULT.getIndex());
        if (dialog.buttonIndex != 0) {
            return null;
        }
        return dialog;
    }

    private boolean changeSourceViaDialog(Shell shell) {
        OptionDialogResult sourceChangeDialog = showSourceChangeDialog(shell);
        if (sourceChangeDialog == null) {
            return false;
        }

        // This holds the live model, not a snapshot, so reads after setSource below see the new
        // source, target and masking.
        var previousSourceChangeState = ((ParseUtils) parent).getModel();
        var previousSourceCollection = TargetCollection.of(previousSourceChangeState.getSettings().getConnectionId(),
            previousSourceChangeState.getSource().getDatabaseName(), previousSourceChangeState.getSource().getCollectionName());

        // The dialog opens on the current source, with editing turned off.
        CollectionSelectionDialog dialog = new CollectionSelectionDialog(shell, CollectionRole.SOURCE,
                previousSourceCollection);
        dialog.setEditable(false);
        // Any code other than 0, JFace's OK, cancels before the model is touched.
        if (dialog.open() != 0) {
            return false;
        }

        // Taken before setSource, so it records the source still in effect; it equals
        // previousSourceCollection.
        TargetCollection previousSource = TargetCollection.of(previousSourceChangeState.getSettings().getConnectionId(),
                previousSourceChangeState.getSource().getDatabaseName(), previousSourceChangeState.getSource().getCollectionName());

        TargetHistoryState previous = new TargetHistoryState();
        previous.collection = previousSource;
        previous.command = previousSourceChangeState.getMasking().copy();
        previous.target = previousSourceChangeState.getTarget();

        TargetCollection nextSource = dialog.getSelectedCollection();
        // Same flags as the selection path: derive a _masked target, and scan only for the
        // CREATE_NEW_CONFIGURATION option.
        setSource(nextSource.getDatabaseName(), nextSource.getCollectionName(), nextSource.getConnectionId(), true,
            sourceChangeDialog.optionIndex == DocumentFinalizer.CREATE_NEW_CONFIGURATION.getIndex());
        TargetHistoryState next = new TargetHistoryState();

        LayoutUtils.run(() -> {
            next.collection = nextSource;
            // Reads the model after setSource, so it captures the rescanned or rebuilt masking and
            // the derived target.
            next.command = previousSourceChangeState.getMasking().copy();
            next.target = previousSourceChangeState.getTarget();
        });

        history.push(Pair.create(previous, next));

        ((ParseUtils) parent).getModel().getView().getActionLog().add(ActionLogEntry
                .of("Changed source collection to: " + nextSource.getFullName()));

        return true;
    }

    /**
     * The first parameter is the database name, passed on as the database part of the
     * TargetCollection.
     */
    private void setSource(String collectionId, String collectionName, UUID connectionID, boolean withTarget,
            boolean scanSource) {
        // Example: database shop and collection orders on connection C give source shop/orders
        // and, with withTarget, target collection orders_masked in shop on C.
        var model = ((ParseUtils) parent).getModel();
        model.setSource(new TargetCollection(collectionId, collectionName, connectionID));
        if (withTarget) {
            model.setTarget(new TargetCollection(collectionId, collectionName + "_masked", connectionID));
        }

        // A scan replaces the masking through the callback in scanSource; otherwise
        // JsonField.forCollection derives a masking for the new collection name from the current
        // one, which is set on the model and shown in the tree at once.
        if (scanSource) {
            scanSource();
        } else {
            var defaultMaskingObject = JsonField.forCollection(model.getMasking(), collectionName);
            model.setMasking(defaultMaskingObject);
            ((MaskingTreeHolder)parent).getMaskingTree().showMasking(defaultMaskingObject);
        }
    }

    private void scanSource() {
        var model = ((ParseUtils) parent).getModel();
        MaskingTree tree = ((MaskingTreeHolder) parent).getMaskingTree();
        // Callback for the scan: wraps the parsed frame in a new JsonField. The parent stops
        // listening to the model while the masking is replaced and listens again afterwards, so it
        // is not notified of this change; the tree input is set inside LayoutUtils.run.
        BiConsumer updateModel = (BiConsumer<ParseFrame, List>) (ParseFrame parseFrame, List ex) -> {
            JsonField newView = new JsonField(parseFrame);
            model.removeListener((ModelListener) parent);
            model.setMasking(newView);
            LayoutUtils.run(() -> {
                tree.getViewer().setInput(new JsonField[] { newView });
            });
            model.addListener((ModelListener) parent);
        };
        // setSource has already stored the new source, so the database and collection read here
        // are the new ones.
        MaskingTasks.scanCollection(parent, ((ParseUtils) parent).getModel().getSettings().getConnectionContext().getConnection(),
                model.getSource().getDatabaseName(), model.getSource().getCollectionName(), updateModel);
    }
}
