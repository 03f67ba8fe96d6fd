/*
 * A conflicts view owned by a ConflictScanPanel whose refresh reruns the scan for its action. With
 * no action it only shows a warning. Otherwise it starts the owner's scan through
 * BackgroundRunner; on success it passes the result to every registered result listener and hands
 * it to the owner's showConflicts on the UI thread. An InterruptedRestoreException is ignored and
 * other failures are shown in an error dialog. Because whenComplete is used, the returned future
 * still carries any failure.
 */
package t3.a.actions.preview;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;

import t3.a.BackgroundRunner;
import t3.a.actions.ActionItem;
import t3.a.e.ConflictRequest;
import app.cache.secure.CacheException;
import t3.b.b.c.ConflictsPanelBase;
import t3.utils.InterruptedRestoreException;
import t3.utils.layout.LayoutUtils;
import t3.utils.connman.Connection2;
import app.utils.docsview.ViewStyle;
import t3.utils.gui.dialogs.MessageDialogs;

class ConflictsWhenCompletePanel extends ConflictsPanelBase
{

    final ActionItem action;
    final ConflictScanPanel owner;

    ConflictsWhenCompletePanel(
        ConflictScanPanel owner,
        Composite parent,
        ViewStyle style,
        Connection2 connection,
        boolean restore,
        boolean showIdentical,
        ConflictRequest spec,
        ActionItem action
    ) throws CacheException
    {
        super( parent, style, connection, restore, showIdentical, spec );
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void refresh()
    {
        if( action == null )
        {
            MessageDialogs.showWarning(
                getShell(),
                "No action is selected",
                "Please select an action from the list to see conflicts."
            );
        }
        else
        {
            BackgroundRunner.run(
                () -> owner.startScan( action )
                    .whenComplete( ( result, ex ) ->
                    {
                        // A null exception marks success; whenComplete passes a null result in
                        // that case only if the scan itself produced null.
                        if( ex == null )
                        {
                            owner.resultListeners.forEach( ( Consumer<Consumer> ) listener -> listener.accept( result ) );
                            LayoutUtils.runOnUiThread(() -> owner.showConflicts( ( ConflictRequest ) result, action  ));
                        }
                        else if( !( ex instanceof InterruptedRestoreException ))
                            LayoutUtils.runOnUiThread(() -> MessageDialogs.show(getShell(), "Error", ex ));
                    } ),
                getShell()
            );
        }
    }
}
