package t3.utils.am;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.views.editor.host.EditorHost;
import t3.eldanex.gui.views.options.EditorOptions;

/**
 * A collapsible section titled with the name of the settings it edits for its host.
 */
public class EditorWidget extends ToggleWidget
{
    protected final EditorHost host;
    protected final EditorOptions options;

    /**
     * The host and options are kept for subclasses.
     */
    public EditorWidget( final Composite parent, final EditorHost host, final EditorOptions options, final String title )
    {
        super( parent );
        this.host = host;
        this.options = options;
        // Set after super builds the toggle, so the title shows the closed arrow.
        setTitle( title );
    }
}
