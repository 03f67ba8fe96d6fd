/*
 * Composite that shows an export unit's current source and lets the user replace it, either
 * through a source selection dialog or by dropping a connection tree item onto the panel. Both
 * routes end in applySource. It refuses a collection source that equals the unit's collection
 * target, carries the old query settings over when a query is replaced by one of the same kind,
 * stores the new source on the unit and reports a SourceChangeResult to the result consumer.
 * refreshSource then redraws the DropPanel from the unit's source.
 */
package t3.utils.export.exportsource;

import com.google.common.base.Strings;
import com.mongodb.client.gridfs.GridFSBucket;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.DropPanel;
import app.eldanex.gui.PanelAction;
import app.utils.ClipboardUtil;
import t3.eldanex.gui.scan.ScanMode;
import t3.eldanex.gui.scan.options.ScanOptionsModel;
import t3.utils.connman.AuthMechanism;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.export.location.AggregateQuerySource;
import t3.utils.export.location.CollectionSource;
import t3.utils.export.location.ConnectedSource;
import t3.utils.export.location.DatabaseSource;
import t3.utils.export.location.ExportSource;
import t3.utils.export.location.FindQuerySource;
import t3.utils.export.location.ServerSource;
import t3.utils.export.location.SourceFactory;
import t3.utils.export.target.CollectionTarget;
import t3.utils.export.ui.selection.SourceSelection;
import t3.utils.export.ui.selection.model.ExportFormat;
import t3.utils.export.ui.selection.model.SourceSelectionType;
import t3.utils.export.units.ExportUnit;
import t3.utils.gui.dialog.ModelDialog;
import t3.utils.gui.dialogs.MessageBoxes;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.tree.TreeItem;

public class SourcePickerPanel extends Composite {
    /**
     * Unit whose source is displayed and replaced; applySource writes each accepted source into
     * it.
     */
    private ExportUnit exportUnit;
    /**
     * Receives one SourceChangeResult for each source that applySource accepts.
     */
    private Consumer resultConsumer;
    /**
     * Optional action handed to the DropPanel together with clearAction; both are null when the
     * three-argument constructor is used.
     */
    private final Runnable changeAction;
    private final Runnable clearAction;
    /**
     * Null when the initial source has no location text, because in that case no DropPanel is
     * built.
     */
    private DropPanel changeSourceControl;

    public SourcePickerPanel(Composite parent, ExportUnit exportUnit, Consumer resultConsumer) {
        this(parent, exportUnit, resultConsumer, null, null);
    }

    public SourcePickerPanel(Composite parent, ExportUnit exportUnit, Consumer resultConsumer, final Runnable changeAction, final Runnable clearAction) {
        super(parent, SWT.NONE);
        this.exportUnit = exportUnit;
        this.resultConsumer = resultConsumer;
        this.changeAction = changeAction;
        this.clearAction = clearAction;
        // The fields must be assigned before buildControls runs, since its lambdas and the initial
        // refresh read exportUnit and the two actions.
        this.buildControls();
    }

    private void buildControls() {
        // The source and format are captured once here; the dialog callback and the drop handler
        // below keep using these captured values rather than the unit's later state.
        final ExportSource initialSource = this.exportUnit.getSource();
        final ExportFormat format = this.exportUnit.getFormat();
        this.setLayout(LayoutBuilder.create().margins(0, 0).spacing(0, 8).build());
        // The panel fills the available width but not the height.
        this.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        final Label sourceLabel = new Label(this, SWT.NONE);
        sourceLabel.setText("Export source");
        sourceLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        // A source without location text gets no DropPanel, so changeSourceControl stays null and
        // refreshSource only re-lays out the panel.
        if (!Strings.isNullOrEmpty(initialSource.getLocationText())) {
            this.changeSourceControl = new DropPanel(
                this,
                PanelAction.CHANGE_SOURCE,
                () -> {
                    // Text supplier: it reads the unit's current source on every call, so the
                    // panel reflects sources set later, and it appends a warning line when that
                    // source is stale.
                    final ExportSource currentSource = this.exportUnit.getSource();
                    final StyledString sourceStyledString = currentSource.getStyledText();
                    sourceStyledString.append(currentSource.isStale() ? "\n- This export source is stale and cannot be exported. Please select a new export source." : "");
                    return sourceStyledString;
                },
                () -> {
                    // Dialog callback: the selection type comes from the initial source's class,
                    // and anything that is not a find or aggregate query is treated as a
                    // connection-tree item.
                    final SourceSelectionType eventType;
                    UUID originConnectionId = null;
                    String key = "";
                    if (initialSource instanceof FindQuerySource) {
                        eventType = SourceSelectionType.FIND_QUERY;
                    } else if (initialSource instanceof AggregateQuerySource) {
                        eventType = SourceSelectionType.AGGREGATE_QUERY;
                    } else {
                        eventType = SourceSelectionType.CONNECTION_TREE_ITEM;
                    }

                    // Only connected sources supply a connection id and database name; for any
                    // other source the id stays null and the key stays empty.
                    if (initialSource instanceof ConnectedSource) {
                        ConnectedSource queryLocation = (ConnectedSource) initialSource;
                        originConnectionId = queryLocation.getConnectionId();
                        key = queryLocation.getDatabaseName();
                    }
                    final Connection2 origin = AppWindow.getInstance().getConnectionManager().getConnection(originConnectionId, false);
                    final SourceSelection sourceSelectionEvent = new SourceSelection(eventType, format, origin, key, exportUnit.getScanOptions());
                    // Nothing changes unless the dialog closes with OK; cancelling leaves the unit
                    // untouched.
                    if (new SourceSelectionDialog(this, this.getShell(), sourceSelectionEvent).open() == Window.OK) {
                        final ScanMode sourceAnalysisResult = sourceSelectionEvent.getScanOptions().getScanMode();
                        // Scan options are stored only when a scan was requested, and applySource
                        // is told the source is analyzed only for a non-null mode other than
                        // DO_NOT_SCAN.
                        if (sourceAnalysisResult != ScanMode.DO_NOT_SCAN) {
                            this.exportUnit.setScanOptions(sourceSelectionEvent.getScanOptions());
                        }
                        applySource(sourceSelectionEvent.getConnection(), sourceSelectionEvent.getSource(), sourceAnalysisResult != null && sourceAnalysisResult != ScanMode.DO_NOT_SCAN);
                    }
                },
                this.changeAction,
                this.clearAction,

                () -> ClipboardUtil.copy(this.exportUnit.getSource().getLocationText()),

                (Consumer<List>) selection -> {
                    // Drop handler: exactly one dropped tree item is accepted, and any other count
                    // shows an error.
                    if (selection.size() == 1) {
                        ScanMode sourceAnalysisResult = null;
                        final TreeItem item = (TreeItem)selection.get(0);
                        // The factory returns null for tree nodes that cannot act as a source;
                        // those nodes are handled in the else branch below.
                        final ExportSource newSource = SourceFactory.fromTreeNode(item);
                        if (newSource != null) {
                            // The message starts with the format title and each case appends its
                            // reason; it is shown only if no case sets finalSource.
                            String errorMessage = "The selected source is not compatible with the format of this export unit (" + format.getDescriptionTitle() + ").\n";
                            ExportSource finalSource = null;
                            // Formats not listed here leave finalSource null and end in the error
                            // message.
                            switch (format) {
                                // JSON accepts every source the factory produces.
                                case JSON:
                                    finalSource = newSource;
                                    break;
                                case MONGODUMP:
                                    // The dropped source's connection is read from the connection
                                    // store, and an OIDC connection is rejected before the source
                                    // kind is checked.
                                    if (((ConnectionId)AppWindow.getInstance().getConnectionManager().getConnectionStore().get(newSource.getConnectionId())).getAuthMechanism().equals(AuthMechanism.OIDC)) {
                                        errorMessage += "This format does not support OIDC authenticated connections.";
                                        break;
                                    } else if (isSupportedSource(newSource)) {
                                        finalSource = newSource;
                                    }
                                    // This reason is appended on both paths, but the user only
                                    // sees it when finalSource is still null.
                                    errorMessage += "This format only supports Server, Database and Collection sources";
                                    break;
                                case EXCEL:
                                case SQL:
                                case CSV:
                                    // Tabular formats accept only collection or GridFSBucket
                                    // sources; once one is accepted, a scan options dialog must be
                                    // confirmed before the change is applied.
                                    if (newSource instanceof CollectionSource || newSource instanceof GridFSBucket) {
                                        finalSource = newSource;
                                    }

                                    if (finalSource != null) {
                                        final ScanOptionsModel changeSourceItem = new ScanOptionsModel("Change source", true, finalSource.requiresFieldScan(), finalSource.allowsFieldScan(),
                                                exportUnit.getScanOptions());
                                        // Cancelling the scan options dialog aborts the whole drop
                                        // without changing the source or showing an error.
                                        if (new ModelDialog(this.getShell(), changeSourceItem).open() != Window.OK) {
                                            return;
                                        }
                                        // The chosen mode later decides whether applySource treats
                                        // the source as analyzed; DO_NOT_SCAN keeps the unit's
                                        // previous scan options.
                                        sourceAnalysisResult = changeSourceItem.getScanOptions().getScanMode();
                                        if (sourceAnalysisResult != ScanMode.DO_NOT_SCAN) {
                                            this.exportUnit.setScanOptions(changeSourceItem.getScanOptions());
                                        }
                                    }

                                    errorMessage += "This format only supports Collection and GridFSBucket sources";
                                    break;
                                // Collection targets accept the same source kinds as the tabular
                                // formats but skip the scan dialog, so sourceAnalysisResult stays
                                // null and the source is applied as not analyzed.
                                case COLLECTION:
                                    if (newSource instanceof CollectionSource || newSource instanceof GridFSBucket) {
                                        finalSource = newSource;
                                    }
                                    errorMessage += "This format only supports Collection and GridFSBucket sources";
                                    break;
                            }
                            if (finalSource != null) {
                                // The connection reported to the consumer comes from the dropped
                                // tree item.
                                this.applySource(item.getConnection(), finalSource, sourceAnalysisResult != null && sourceAnalysisResult != ScanMode.DO_NOT_SCAN);
                            } else {
                                MessageBoxes.showError(this.getShell(), "Invalid export source", errorMessage);
                            }
                        } else {
                            // Nodes the factory rejects get a specific message for indexes,
                            // placeholders, functions, users and roles; any other kind of node is
                            // ignored without a message.
                            String errorMessage = null;
                            if (SourceFactory.isIndex(item)) {
                                errorMessage = "Indexes can not be selected as an export source.";
                            } else if (SourceFactory.isPlaceholder(item)) {
                                errorMessage = "Placeholders can not be selected as an export source.";
                            } else if (SourceFactory.isFunction(item)) {
                                errorMessage = "Functions can not be selected as an export source." + "\nTo export functions, choose the System > system.js node.";
                            } else if (SourceFactory.isUser(item)) {
                                errorMessage = "Users can not be selected as an export source.";
                            }  else if (SourceFactory.isRole(item)) {
                                errorMessage = "Roles can not be selected as an export source.";
                            }
                            if (errorMessage != null) {
                                MessageBoxes.showError(this.getShell(), "Invalid export source", errorMessage);
                            }
                        }
                    } else {
                        MessageBoxes.showError(this.getShell(), "Invalid export source","An export unit may only have one export source.");
                    }
                },
                !this.exportUnit.getSource().requiresFieldScan() && !this.exportUnit.getSource().allowsFieldScan(),
                        false);
        }
        // Runs even when no DropPanel exists, so the panel is laid out once after construction.
        this.refreshSource();
    }

    /**
     * True for server, database and collection sources; the mongodump case of the drop handler
     * uses it.
     */
    static private boolean isSupportedSource(final ExportSource sourceLocation) {
        return sourceLocation instanceof ServerSource ||
               sourceLocation instanceof DatabaseSource ||
               sourceLocation instanceof CollectionSource;
    }

    /**
     * Validates and stores a new source, then notifies the result consumer. Example: if a find
     * query is replaced by another find query on a different collection, the old filter,
     * projection, sort, skip, limit, collation and hint are kept, the new collection is targeted,
     * and formatChanged is reported as false.
     */
    private void applySource(final Connection2 newKey, ExportSource sourceLocation, final boolean sourceIsAnalyzed) {
        // Stays true unless a query replaces a query of the same kind, in which case the old query
        // settings are reused.
        boolean formatChanged = true;
        // Captured before the source is replaced, so the result reports the old source's
        // worthwhile flag.
        final boolean previousWorthwhileFlag = this.exportUnit.getSource().isWorthwhile();

        // A collection export that would read from its own target collection is refused with an
        // error, and nothing is stored or reported.
        if (sourceLocation instanceof CollectionSource && this.exportUnit.getTarget().isCollection()) {
            final CollectionSource collectionLocation = (CollectionSource)sourceLocation;
            final CollectionTarget collectionTargetLocation = this.exportUnit.getTarget().getCollectionTarget();
            if (collectionLocation.isSameCollection(collectionTargetLocation.getConnectionId(), collectionTargetLocation.getDatabaseName(), collectionTargetLocation.getCollectionName())) {
                MessageBoxes.showError(this.getShell(), "Invalid export source", "The source of a collection export cannot be the same as the target.");
                return;
            }
        }
        if (sourceLocation instanceof AggregateQuerySource && this.exportUnit.getSource() instanceof AggregateQuerySource) {
            // If the new location is an aggregate query and the old location was also an aggregate query,
            // keep the old query's settings.
            final AggregateQuerySource oldSource = (AggregateQuerySource) this.exportUnit.getSource();
            // Only the connection, database and collection come from the new source; the pipeline
            // and aggregate options come from the old one.
            AggregateQuerySource newSource =
                    new AggregateQuerySource(
                            sourceLocation.getConnectionId(),
                            sourceLocation.getDatabaseName(),
                            sourceLocation.getCollectionName(),
                            oldSource.getPipeline(), oldSource.getAggregateOptions());
            sourceLocation = newSource;
            formatChanged = false;
        } else if (sourceLocation instanceof FindQuerySource && this.exportUnit.getSource() instanceof FindQuerySource) {
            // Same treatment as above for Find queries.
            final FindQuerySource oldSource = (FindQuerySource) this.exportUnit.getSource();
            FindQuerySource newSource =
                    new FindQuerySource(
                            sourceLocation.getConnectionId(),
                            sourceLocation.getDatabaseName(),
                            sourceLocation.getCollectionName(),
                            oldSource.getFilter(),
                            oldSource.getProjection(),
                            oldSource.getSort(),
                            oldSource.getSkip(),
                            oldSource.getLimit(),
                            oldSource.getCollation(),
                            oldSource.getHint());
            sourceLocation = newSource;
            formatChanged = false;
        }

        // Must come before refreshSource, which reads the source back from the unit.
        this.exportUnit.setSource(sourceLocation);

        this.refreshSource();

        // Reports the given connection, the previous worthwhile flag, whether a scan was chosen,
        // and whether the format changed.
        this.resultConsumer.accept(
            new SourceChangeResult(
                newKey,
                previousWorthwhileFlag,
                sourceIsAnalyzed,
                formatChanged));
    }

    public void refreshSource() {
        // the control only exists when the initial source had a location text
        if (this.changeSourceControl != null) {
            this.changeSourceControl.showSource(this.exportUnit.getSource());
        }
        // Lays out this panel and all its descendants again, since the source text can change
        // size.
        this.layout(true, true);
    }
}
