/*
 * Base for panels that run a conflict scan and show its progress. It holds the connection, filter
 * and dataset that subclasses use to build requests, the current scan task, the result and stop
 * listener lists, and a spinner created by buildProgressPanel. Subclasses supply the fetching
 * message, the empty view and startScan, and showControl swaps which child of a StackLayout is
 * visible. The stop button's listener reads stopListeners, scanTask and spinner directly from this
 * package.
 */
package t3.a.actions.preview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.a.actions.ActionItem;
import t3.a.e.ConflictTask;
import app.cache.secure.CacheException;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.connman.Connection2;
import t3.utils.gui.QueryListener;
import t3.utils.gui.SpinnerFactory;
import t3.utils.gui.SpinnerKind;

public abstract class ScanPanel extends Composite
{
    protected final Connection2 connection;
    protected final String filter;
    protected final String dataset;
    /**
     * Result listeners receive each successful scan result from the conflicts panels; stop
     * listeners run as Runnables when Stop is pressed.
     */
    protected final List resultListeners = new ArrayList();
    protected final List stopListeners = new ArrayList();
    /**
     * Null until the first scan, then replaced by each new scan.
     */
    protected ConflictTask scanTask;
    /**
     * Null until buildProgressPanel runs; the stop button calls stop on it.
     */
    protected QueryListener spinner;

    public ScanPanel(
        Composite parent,
        int sort,
        Connection2 connection,
        String filter,
        String dataset
    )
    {
        super( parent, sort );
        this.connection = connection;
        this.filter = filter;
        this.dataset = dataset;
    }

    /**
     * Stacks an expanding blank label, a centered spinner host, a wrapped message, the Stop button
     * and another expanding blank label, so the middle group stays vertically centered.
     * fetchingMessage is called during the build, so an override must not depend on subclass
     * fields that are set after this method is called.
     */
    protected Composite buildProgressPanel( Composite parent )
    {
        Composite content = new Composite( parent, SWT.NONE );
        content.setLayout( LayoutBuilder.create()
            .columns( 1 )
            .margins( 0, 0 )
            .spacing( 5, 5 )
            .padding( 0, 5, 5, 5 )
            .build()
        );

        content.setLayoutData
        (
            GridDataBuilder.forComposite()
                .align( SWT.FILL, SWT.FILL )
                .grab( true, false )
                .build()
        );

        Label mask = new Label( content, SWT.NONE );
        mask.setLayoutData
        (
            GridDataBuilder.forLabel()
                .align( SWT.FILL, SWT.FILL )
                .grab( true, true )
                .build()
        );

        Composite host = new Composite( content, SWT.NONE );
        host.setLayoutData
        (
            GridDataBuilder.forLabel()
                .align( SWT.CENTER, SWT.CENTER )
                .grab( true, false )
                .build()
        );

        spinner = SpinnerFactory.create( host, SWT.CENTER, SpinnerKind.Spinner16x16 );
        Label message = new Label( content, SWT.WRAP );
        message.setLayoutData
        (
            GridDataBuilder.forLabel()
                .hint( -1, 10 )
                .align( SWT.CENTER, SWT.CENTER )
                .grab( true, false )
                .build()
        );

        message.setText( fetchingMessage() );
        message.setAlignment( SWT.CENTER );
        Button stop = new Button( content, SWT.PUSH );
        stop.setText( "Stop scan" );

        stop.setLayoutData
        (
            GridDataBuilder.forComposite()
                .align( SWT.CENTER, SWT.TOP )
                .grab( true, false )
                .build()
        );

        // Each progress view gets its own stop listener bound to this panel.
        stop.addSelectionListener( new StopScanListener( this ));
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

    protected abstract String fetchingMessage();
    public abstract void showEmptyView();
    public abstract CompletableFuture<?> startScan( ActionItem action ) throws CacheException;

    /**
     * Setting topControl alone does not refresh the display; laying out with changed and all set
     * to true resizes and redraws the new top control.
     */
    void showControl( Control control, StackLayout stack )
    {
        stack.topControl = control;
        layout( true, true );
    }

    /**
     * Listeners are called in the order added, and one added twice is called twice.
     */
    public void addResultListener( Consumer listener )
    {
        resultListeners.add( listener );
    }
}
