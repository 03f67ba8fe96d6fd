/*
 * A tab panel that previews what an action would change. A StackLayout holds three views, an empty
 * prompt, a progress view with a spinner and a results list, plus a conflicts panel built per
 * preview, and showControl picks the visible one. startScan builds a conflict request from the
 * action's ticket and type and returns the future of a new ConflictTask; the conflicts panel's
 * refresh waits on it and calls showPreview on the UI thread, which rebuilds the conflicts view
 * around the result. showResults instead lists up to 100 stored documents for a ticket.
 */
package t3.a.actions.preview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;

import t3.a.ActionDetail;
import app.capture.ActionType;
import app.capture.NanoTicket;
import t3.a.actions.ActionItem;
import app.mongo.convert.DocumentParser;
import t3.a.e.ConflictRequest;
import t3.a.e.ConflictRequestBuilder;
import t3.a.e.ConflictTask;
import t3.core.cache.record.document.ActionResult;
import app.cache.secure.CacheException;
import app.cache.secure.SecureCollectionStore;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfigData;
import app.comparison.DiffInput;
import app.comparison.FieldList;
import t3.b.b.c.ConflictsPanelBase;
import app.eldanex.gui.AppWindow;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.ar.TabFolderHost;
import t3.utils.widgets.tabs.DocumentSink;
import t3.utils.connman.Connection2;
import app.utils.docsview.ViewStyle;
import app.utils.docsview.ValueSetter;
import t3.utils.props.ResultSource;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.bson.DocumentConverter;

public class ActionPreviewPanel extends ScanPanel
{
    private final StackLayout stack;
    private final Composite emptyView;
    private final Composite fetchingView;
    private final ValueSetter resultsView;
    private final SecureCollectionStore actionQuery;
    /**
     * Not final because each preview replaces it; the previous panel is disposed first.
     */
    private ConflictsPanelBase conflicts;
    private final DocumentSink cache;

    public ActionPreviewPanel(
        TabFolderHost tabs,
        int sort,
        Connection2 connection,
        String filter,
        SecureCollectionStore actionQuery,
        String dataset,
        DocumentSink cache
    )
    {
        super( tabs, sort, connection, filter, dataset );
        this.actionQuery = actionQuery;
        stack = new StackLayout();
        setLayout( stack );
        this.cache = cache;
        // All three views must exist before one is made the top control; the empty prompt is shown
        // first.
        fetchingView = buildProgressPanel( this );
        resultsView = buildResultsView( this );
        // The results view and each conflicts panel write to the same document sink.
        resultsView.setSink( cache );
        emptyView = buildEmptyView( this );
        stack.topControl = emptyView;
        CTabItem panelTab = LayoutUtils.createTab( tabs, 0 );
        panelTab.setText( "Action preview" );
        panelTab.setControl( this );
        // Selecting the tab and firing a Selection event lets the folder's listeners react as if
        // the user had chosen it.
        tabs.setSelection( panelTab );
        tabs.notifyListeners( SWT.Selection, new Event() );
    }

    @Override
    public void showEmptyView()
    {
        showControl( emptyView, stack );
    }

    /**
     * Throws CacheException from the store lookup; an empty list still shows the results view,
     * just with no rows.
     */
    public void showResults( NanoTicket ticket ) throws CacheException
    {
        List<ActionResult> docs = actionQuery.listDocuments( dataset, ticket, 100 );
        List docsList = new ArrayList<>();

        for( ActionResult result: docs )
        {
            // Each stored result is parsed and then converted, keeping the store's order.
            docsList.add( DocumentConverter.convert( DocumentParser.parse( result ) ) );
        }

        resultsView.setValues( docsList );
        resultsView.setLoaded( true );
        showControl( resultsView, stack );
    }

    /**
     * True only while a task exists and reports itself active; a finished or cancelled task counts
     * as not running.
     */
    public boolean isRunning()
    {
        return scanTask != null && scanTask.isActive();
    }

    public void cancelScan()
    {
        if ( scanTask != null && scanTask.isActive() )
        {
            scanTask.cancel();
        }
    }

    @Override
    public CompletableFuture<?> startScan( ActionItem action ) throws CacheException
    {
        // An earlier task that is still active is cancelled so only one scan runs per panel.
        if( scanTask != null && scanTask.isActive() )
            scanTask.cancel();

        // The progress view and spinner are shown before the request is built, so the user sees
        // feedback at once.
        showControl( fetchingView, stack );
        spinner.start();

        // The preview and conflict inputs are built from identical arguments: the connection's
        // profile, the panel's filter and dataset, and "{}" twice.
        DiffInput preview = new DiffInput
        (
            connection.getProfile(),
            filter,
            dataset,
            "{}",
            "{}"
        );

        DiffInput conflict = new DiffInput
        (
            connection.getProfile(),
            filter,
            dataset,
            "{}",
            "{}"
        );

        // Compares all fields with every field list left empty.
        ComparisonConfigData spec = new ComparisonConfigData
        (
            preview,
            conflict,
            true,
            new FieldList(),
            CompareMode.ALL_FIELDS,
            new FieldList(),
            new FieldList()
        );

        NanoTicket ticket = action.detail.getTicket();
        ActionType type = action.detail.getType();
        // The ticket and type come from the action's detail, and merging is turned on.
        ConflictRequest request = new ConflictRequestBuilder()
            .withConnection( connection )
            .withType( type )
            .withTicket( ticket )
            .withMerge( true )
            .withConfig( spec )
            .build();

        // Replacing scanTask makes isRunning, cancelScan and the stop button act on this newest
        // task.
        scanTask = new ConflictTask( request );
        return scanTask.getFuture();
    }

    /**
     * Creates and disposes widgets, so it must run on the UI thread; the refresh handlers route it
     * there. A CacheException from building the conflicts panel is rethrown unchecked as a
     * CompletionException.
     */
    public void showPreview( ConflictRequest result, ActionItem action )
    {
        try
        {
            // Disposing the previous panel keeps a single conflicts view in the stack.
            if( conflicts != null )
            {
                conflicts.dispose();
            }

            conflicts = new ConflictsHandlePanel
            (
                this,
                this,
                ViewStyle.DEFAULT,
                connection,
                true,
                true,
                result,
                action
            );

            conflicts.setSink( cache );
            ComparisonConfigData spec = result.getConfig();
            ActionDetail detail = result.getAction();
            // The detail is prepared before its key and hidden fields are read.
            detail.prepare();
            conflicts.setConnection( connection );
            conflicts.setKeyFields( detail.getKeyFields() );
            conflicts.setLabels( "Before", "After" );
            conflicts.setConfig( spec );
            conflicts.setHiddenFields( detail.getHiddenFields() );
            conflicts.setTabIndex( 0 );
            showControl( conflicts, stack );
        }
        catch( CacheException ex )
        {
            throw new CompletionException( ex );
        }
    }

    /**
     * Centers an info icon and a prompt by placing empty grabbing labels above and below them; the
     * vertical scroll bar is created but hidden.
     */
    private Composite buildEmptyView( Composite parent )
    {
        Composite content = new Composite( parent, SWT.V_SCROLL );
        content.setLayout( LayoutBuilder.create().columns( 1 )
            .equalColumns( false )
            .spacing( 0, 0 )
            .margins( 0, 0 )
            .padding( 0, 0, 0, 0 )
            .build()
        );

        content.setLayoutData
        (
            GridDataBuilder.forComposite()
                .align( SWT.FILL, SWT.FILL )
                .span( 1, 1 )
                .grab( true, true )
                .build()
        );

        ScrollBar bar = content.getVerticalBar();
        bar.setVisible( false );

        Label mask = new Label( content, SWT.NONE );

        mask.setLayoutData
        (
            GridDataBuilder.forLabel()
                .align( SWT.FILL, SWT.FILL )
                .grab( true, true )
                .build()
        );

        final Label info = new Label( content, SWT.NONE );

        info.setImage( IconLoader.load( IconName.Info ) );

        info.setLayoutData
        (
            GridDataBuilder.forLabel()
                .align( SWT.FILL, SWT.CENTER)
                .grab (true, false )
                .build()
        );

        info.setAlignment( SWT.CENTER );
        final Label message = new Label( content, SWT.WRAP );

        message.setLayoutData
        (
            GridDataBuilder.forLabel()
                .align( SWT.CENTER, SWT.CENTER )
                .grab( true, false )
                .build()
        );

        message.setText( "Please select an action from the list to see its preview." );
        message.setAlignment( SWT.CENTER );

        mask = new Label( content, SWT.NONE );

        mask.setLayoutData
        (
            GridDataBuilder.forLabel()
                .align( SWT.FILL, SWT.FILL )
                .grab( true, true )
                .build()
        );

        return content;
    }

    @Override
    protected String fetchingMessage()
    {
        return "Fetching changes. Please wait, this may take a while.";
    }

    private ValueSetter buildResultsView( Composite parent )
    {
        // The page size is read from the shared registry once, when the view is built.
        return new FindValueView
        (
            this,
            parent,
            ViewStyle.DEFAULT,
            AppWindow.getInstance().getController(),
            ResultSource.TREE_VIEW,
            ResultSourceRegistry.getInstance().getPageSize()
        );
    }
}
