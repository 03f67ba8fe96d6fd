package t3.utils.ao.state;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.widgets.Text;

import app.eldanex.gui.AppWindow;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ControlBase;
import t3.utils.attributes.ReadContext;

/** Handles recording and recovery of the state of a {@link Text} widget. */
public final class TextControl extends ControlBase
{
    /**
     * Get an API object corresponding to an SWT text widget for recording 
     * its content.
     * <p>
     * If no recorded state is found, a new object is created and activated by 
     * invoking {@link #activate()}.
     * 
     * @param text An SWT text widget
     * @param attributePath for this widget in the state tree.
     * @return the object for recording the state.
     */
    public static TextControl getOrCreate(Text text, String attributePath)
    {
        // The key "text" must match the key the restoring constructor uses to look the widget up
        // in the context.
        final ReadContext context = new ReadContext("text", text);
        TextControl obj = (TextControl)AttributeHolder.restore(TextControl.class, attributePath, context);
        // Only when nothing was recorded is a new object created and activated.
        if (obj == null)
        {
            obj = new TextControl(text);
            obj.activate();
        }
        return obj;
    }

    private final Text text;

    /**
     * Initialize the attribute object for the given widget.
     *
     * @param text An SWT text widget
     */
    private TextControl(Text text)
    {
        this.text = text;
        // Every modification, including the setText done during restore, marks the state as
        // changed.
        this.text.addModifyListener((ModifyEvent event) -> {markChanged();});
        
        // Deactivate this object when the text is disposed, unless the
        // application window says otherwise.
        this.text.addDisposeListener(de -> {
            // Deactivation happens only while the application window is open, so disposal during
            // shutdown leaves the object active.
            if (AppWindow.getInstance().isOpen())
                deactivate();
        });
    }

    /**
     * Restore a text widget from the given state tree.
     * 
     * @param attrs The value tree.
     * @param context The context holding the text widget.
     */
    TextControl(TextState attrs, ReadContext context)
    {
        // This assumes the context holds a Text under "text".
        this((Text)context.getObject("text"));
        text.setText((String)attrs.getAttribute("text"));
    }
    
    /**
     * Create the state instance representing the current content of the text widget.
     */
    public final TextState snapshot()
    {
        TextState attr = new TextState();
        attr.setAttribute("text", text.getText());
        return attr;
    }
    
    /** The type name for this attribute object. */
    private static final String TYPE_NAME = "TextState";
    
    /**
     * Implement getState()
     */
    @Override
    public AttributeSource getState() {return snapshot();}
}
