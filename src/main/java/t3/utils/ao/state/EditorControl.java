package t3.utils.ao.state;

import org.eclipse.jface.text.IDocumentListener;

import app.eldanex.gui.AppWindow;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ControlBase;
import t3.utils.attributes.ReadContext;
import t3.utils.widgets.editor.EditorWidget;

/** Handles recording and recovery of the state of an {@link EditorWidget}. */
public class EditorControl extends ControlBase
{
    /**
     * Get an API object corresponding to an editor widget for recording 
     * its content.
     * <p>
     * If no recorded state is found, a new object is created and activated by 
     * invoking {@link #activate()}.
     * 
     * @param editor what to be observed.
     * @param attributePath for this widget in the state tree.
     * @return the object for recording the state.
     */
    public static EditorControl getOrCreate(EditorWidget editor, String attributePath)
    {
        // The key "editor" must match the key the restoring constructor uses to look the widget up
        // in the context.
        ReadContext context = new ReadContext("editor", editor);
        EditorControl obj = (EditorControl)AttributeHolder.restore(EditorControl.class, attributePath, context);
        // Only when nothing was recorded is a new object created and activated.
        if (obj == null)
        {
            obj = new EditorControl(editor);
            obj.activate();
        }
        return obj;
    }
    
    private final EditorWidget editor;
    
    /**
     * Initialize the attribute object for the given editor.
     *
     * @param editor object to be watched
     */
    private EditorControl(EditorWidget editor)
    {
        this.editor = editor;
        
        // One listener instance is shared with the input listener, which moves it onto any
        // replacement document so edits keep being tracked.
        IDocumentListener listener = new EditorDocumentListener(this);
        
        this.editor.addDisposeListener(de -> {
            if (AppWindow.getInstance().isOpen())
                deactivate();
        });
        
        // This attaches to the current document. Later documents get the listener from the text
        // input listener below.
        this.editor.getDocument().addDocumentListener(listener);
        this.editor.getTextViewer()
            .addTextInputListener(new EditorInputListener(this, listener));
    }
    
    /**
     * This is the package-private constructor that restores the editor's content 
     * from a value tree.
     * 
     * @param recordedState for recovery
     * @param context The context holding the editor.
     */
    EditorControl(EditorState recordedState, ReadContext context)
    {
        this((EditorWidget)context.getObject("editor"));
        // The listeners are in place before this call, so the restored text itself fires a change
        // mark.
        editor.setText((String)recordedState.getAttribute("text"));
    }
        
    /**
     * Create a representation for the current state of the UI widget. 
     */
    public EditorState snapshot()
    {
        EditorState state = new EditorState();
        // Only the text is recorded. Caret position and selection are not preserved.
        state.setAttribute("text", editor.getText());
        return state;
    }
    
    /** The type name for this attribute object. */
    private static final String TYPE_NAME = "EditorState";
    
    /**
     * Implement getState()
     */
    @Override
    public AttributeSource getState() {return snapshot();}
}
