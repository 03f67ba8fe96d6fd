/*
 * A conflicts view for the action preview whose refresh reruns the scan for its action. With no
 * action it only shows a warning. Otherwise it starts the owner's scan through BackgroundRunner;
 * on success it passes the result to every registered result listener and then hands it to the
 * owner's showPreview on the UI thread. An InterruptedRestoreException is ignored, and any other
 * failure is shown in an error dialog on the UI thread.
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

class ConflictsHandlePanel extends ConflictsPanelBase
{
    final ActionItem action;
    final ActionPreviewPanel owner;

    ConflictsHandlePanel(
        ActionPreviewPanel owner,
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
                    .handle( ( result, ex ) ->
                    {
                        if( ex == null )
                        {
                            // Listeners are called on the completing thread, before the preview is
                            // scheduled on the UI thread.
                            owner.resultListeners.forEach( ( Consumer<Consumer> ) listener -> listener.accept( result ) );
                            LayoutUtils.runOnUiThread(() -> owner.showPreview( ( ConflictRequest ) result, action  ));
                        }
                        else if( !( ex instanceof InterruptedRestoreException ))
                            LayoutUtils.runOnUiThread(() -> MessageDialogs.show(getShell(), "Error", ex ));

                        // handle needs a return value; null is returned because the outcome is
                        // fully consumed here, so the resulting future completes normally.
                        return null;
                     } ),
                getShell()
            );
        }
    }
}
