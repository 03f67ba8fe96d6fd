package t3.eldanex.gui.profiler;

import java.util.Date;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.profiler.model.DurationOptions;
import t3.eldanex.gui.profiler.model.ProfilingError;
import t3.eldanex.gui.profiler.model.ProfilingException;
import t3.eldanex.gui.profiler.model.ProfilingStatus;
import t3.eldanex.gui.profiler.util.CodeResult;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;
import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.gui.ClosableTab;
import t3.utils.gui.dialogs.styles.StatusStyle;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.mapping.query.AggregateQuery;
import t3.utils.mapping.query.CollectionRef;

/**
 * The Query Profiler tab of a database: a status banner, the On and Off switch of the database's
 * profiler, and the profiler data of the chosen time window and collection, grouped by collection
 * (the filter panel, with the duration and collection combos) and as a list of profile documents
 * (the results panel). A double click on a group lists its documents, one on a document shows it.
 * The tab is kept with the session (QueryProfilerTab).
 */
public class ProfilerPanel extends Composite implements AttributeHolder, ClosableTab {
    private static final String PROFILE = "system.profile";

    final ProfilerService service = new ProfilerService();
    final ConnectionHolder connectionHolder;
    final String databaseName;
    final Toggle profilerToggle = new Toggle();
    private final ProfilerToggleListener toggleListener = new ProfilerToggleListener(this);
    private final ProfilerStatusBanner statusBanner;
    final Button onButton;
    final Button offButton;
    final ProfilerFilterPanel filterPanel;
    /** The results panel. */
    final JsonParseException queryRunner;
    Combo durationCombo;
    Combo collectionCombo;
    /** Whether the switch shows the profiler on. */
    boolean profilerEnabled;
    /**
     * No access until open reads the flags; the banner then reports no permission and
     * refreshResults reads nothing.
     */
    byte profilerFlags = CodeResult.NO_ACCESS;
    ProfilingStatus profilingStatus;
    /** The error the banner shows while the profiling status is the one it was shown for. */
    private String statusError;
    /**
     * Compared by reference: once a new status object is read, the error no longer shows.
     */
    private ProfilingStatus statusErrorFor;

    /** A tab of the database; a null connection shows that it is not connected. */
    public ProfilerPanel(Composite parent, Connection2 connection, String databaseName) {
        super(parent, SWT.NONE);
        this.connectionHolder = new ConnectionHolder(connection);
        this.databaseName = databaseName;
        setLayout(LayoutBuilder.create().build());
        statusBanner = new ProfilerStatusBanner(this, StatusStyle.INFO);
        // Hidden and out of the grid until updateStatusBanner shows it, and it takes no spare
        // height.
        statusBanner.setVisible(false);
        ((GridData) statusBanner.getLayoutData()).exclude = true;
        ((GridData) statusBanner.getLayoutData()).grabExcessVerticalSpace = false;
        Composite switchRow = new Composite(this, SWT.NONE);
        switchRow.setLayout(LayoutBuilder.create().columns(3).build());
        new Label(switchRow, SWT.NONE).setText("Database profiler of " + databaseName + ":");
        onButton = createSwitchButton(switchRow, "On", new ProfilerOnListener(this));
        offButton = createSwitchButton(switchRow, "Off", new ProfilerOffListener(this));
        SashForm sash = new SashForm(this, SWT.VERTICAL);
        sash.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        filterPanel = new ProfilerFilterPanel(this, sash, connection, TableMode.GROUP_BY_TABLE);
        // Called after the panel is made, as addOptions requires.
        filterPanel.addOptions();
        queryRunner = new ProfilerResultsPanel(this, sash, connection, TableMode.RESULTS_TABLE);
        queryRunner.setNamespace(databaseName, PROFILE);
        // The groups take a third of the height, the documents two thirds.
        sash.setWeights(1, 2);
        // Not connected: a fixed banner, disabled controls, and nothing is read.
        if (connection == null) {
            statusError = "Not connected.";
            updateStatusBanner();
            setControlsEnabled(false);
        } else {
            open(connection);
        }
    }

    /** Restores a tab of the last session, with its connection if that is open. */
    ProfilerPanel(QueryProfilerTab state, ReadContext context) {
        this((Composite) context.get("parent"), findConnection((String) state.get("connectionId")), (String) state.get("database"));
    }

    private static Connection2 findConnection(String id) {
        AppWindow window = AppWindow.getInstance();
        // No id or no navigator restores the tab unconnected; UUID.fromString throws on an id that
        // is not a UUID.
        return id == null || window.getNavigator() == null ? null : window.getNavigator().findConnection(UUID.fromString(id));
    }

    private Button createSwitchButton(Composite parent, String text, SelectionAdapter listener) {
        Button button = new Button(parent, SWT.RADIO);
        button.setText(text);
        // Added before the On or Off listener, and SWT calls listeners in the order they were
        // added, so the toggle runs first.
        button.addListener(SWT.Selection, profilerToggle);
        button.addSelectionListener(listener);
        return button;
    }

    /** Reads the user's privileges, the profiling status and the collections, then the data. */
    private void open(Connection2 connection) {
        // Read first: refreshResults, the switch and the banner all depend on the flags.
        profilerFlags = service.getProfilingFlags(connection, databaseName);
        try {
            profilingStatus = service.getProfilingStatus(connection, databaseName);
        } catch (ProfilingException e) {
            statusError = e.getMessage();
        }
        collectionCombo.add("All collections");
        for (String name : connection.getDatabase(databaseName).listCollectionNames()) {
            // system.* collections, system.profile among them, are not offered.
            if (!name.startsWith("system.")) {
                collectionCombo.add(name);
            }
        }
        // Index 0 is All collections, which refreshResults reads as no ns filter.
        collectionCombo.select(0);
        updateButtons();
        updateStatusBanner();
        // Controls stay disabled; refreshResults re-enables them at once only when the data can't
        // be read.
        setControlsEnabled(false);
        refreshResults();
    }

    /**
     * Reads the profile documents of the chosen time window and collection, grouped by collection
     * and as a list, newest first.
     */
    void refreshResults() {
        if (!CodeResult.canRead(profilerFlags)) {
            setControlsEnabled(true);
            return;
        }
        Document match = timeWindow();
        if (collectionCombo.getSelectionIndex() > 0) {
            // ns is database.collection, for example shop.orders.
            match.append("ns", databaseName + "." + collectionCombo.getText());
        }
        AggregateQuery groups = AggregateQuery.create(databaseName, PROFILE).match(match);
        // One row per namespace with its operation count, total milliseconds and longest
        // operation.
        groups.addStageDocument(new Document("$group", new Document("_id", "$ns").append("operations", new Document("$sum", 1))
                .append("totalMillis", new Document("$sum", "$millis")).append("maxMillis", new Document("$max", "$millis"))));
        filterPanel.runQuery(groups.sort(new Document("_id", 1)));
        // The list uses the same match as the groups, so both cover the same window and
        // collection.
        listDocuments(match);
    }

    private Document timeWindow() {
        // The combo's items must be in DurationOptions order. Example: 15 minutes keeps documents
        // from the last 900,000 ms; the long factor keeps long windows from int overflow.
        int minutes = DurationOptions.values()[durationCombo.getSelectionIndex()].getMinutes();
        return new Document("ts", new Document("$gte", new Date(System.currentTimeMillis() - minutes * 60_000L)));
    }

    private void listDocuments(Document match) {
        // Newest first.
        queryRunner.runQuery(CollectionRef.create(connectionHolder.getConnection(), databaseName, PROFILE).filter(match)
                .sort(new Document("ts", -1)));
    }

    /** Lists the profile documents of the group's collection. */
    void showDocumentFromGroup(BsonEntry group) {
        // A group's _id is its ns, so the list narrows to that collection in a fresh window; the
        // collection combo's choice is not applied.
        listDocuments(timeWindow().append("ns", DocumentConverter.convert(group).get("_id")));
    }

    /** Shows the profile document (the one double-clicked, so the selected one). */
    void showResultDocument(BsonEntry document) {
        queryRunner.viewDocument();
    }

    /** The combos, and On and Off where the user may switch the profiler. */
    void setControlsEnabled(boolean enabled) {
        if (isDisposed()) {
            return;
        }
        // Enabling needs a connection too; On and Off also need the right to enable profiling.
        boolean connected = enabled && connectionHolder.getConnection() != null;
        durationCombo.setEnabled(connected);
        collectionCombo.setEnabled(connected);
        onButton.setEnabled(connected && CodeResult.canEnable(profilerFlags));
        offButton.setEnabled(connected && CodeResult.canEnable(profilerFlags));
    }

    void setCollectionEnabled(boolean enabled) {
        // Guarded because calls may come after the tab is closed.
        if (!collectionCombo.isDisposed()) {
            collectionCombo.setEnabled(enabled);
        }
    }

    /** Puts On and Off to the profiling status. */
    void updateButtons() {
        // No status, unread or failed, shows Off.
        profilerEnabled = profilingStatus != null && profilingStatus.isEnabled();
        onButton.setSelection(profilerEnabled);
        offButton.setSelection(!profilerEnabled);
    }

    void showStatusError(boolean enabling, String message) {
        statusError = String.format("Failed to %s the database profiler. %s", enabling ? "enable" : "disable", message);
        // Ties the error to the current status, so reading a new status hides it.
        statusErrorFor = profilingStatus;
        updateStatusBanner();
    }

    /**
     * Shows the last error while the status is the one it was shown for, the lack of permission,
     * or that the profiler is off; hides the banner while it is on.
     */
    void updateStatusBanner() {
        StyledString message;
        StatusStyle style = StatusStyle.WARNING;
        // Also true when both are null, as after a failed status read in open.
        if (statusError != null && statusErrorFor == profilingStatus) {
            message = new StyledString(statusError);
        } else if (!CodeResult.canRead(profilerFlags) && !CodeResult.canEnable(profilerFlags)) {
            message = ProfilingError.NO_PERMISSION.getStyledFullMessage();
        } else {
            message = service.getStatusMessage(profilingStatus);
            style = StatusStyle.INFO;
        }
        // A null message, as while the profiler is on, hides the banner.
        if (message == null) {
            statusBanner.hide();
            return;
        }
        statusBanner.setStyle(style);
        statusBanner.setMessage(message);
        statusBanner.show();
    }

    public Connection2 getConnection() {
        return connectionHolder.getConnection();
    }

    @Override
    public AttributeSource getState() {
        return toAttributes();
    }

    @Override
    public AttributeSource toAttributes() {
        QueryProfilerTab state = new QueryProfilerTab();
        state.put("title", "Query Profiler - " + databaseName);
        state.put("database", databaseName);
        // Only the initial connection is saved, so a restored tab looks for that one.
        if (connectionHolder.getInitialConnection() != null) {
            state.put("connectionId", connectionHolder.getInitialConnection().getId().toString());
        }
        return state;
    }

    /**
     * The On and Off buttons as one switch, selected while On is. A click asks the toggle
     * listener first; when that clears doit, the buttons show again what they showed before.
     */
    final class Toggle implements Listener {

        boolean isSelected() {
            return onButton.getSelection();
        }

        @Override
        public void handleEvent(Event event) {
            // A radio also fires for the button losing its selection; only the newly selected one
            // is handled.
            if (!((Button) event.widget).getSelection()) {
                return;
            }
            SelectionEvent selection = new SelectionEvent(event);
            toggleListener.widgetSelected(selection);
            // Refused: the switch goes back, so clicking Off leaves On selected and the other way
            // round.
            if (!selection.doit) {
                onButton.setSelection(event.widget == offButton);
                offButton.setSelection(event.widget == onButton);
            }
        }
    }
}
