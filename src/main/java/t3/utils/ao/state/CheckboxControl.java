package t3.utils.ao.state;

import org.eclipse.swt.widgets.Button;

import app.eldanex.gui.AppWindow;
import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ControlBase;
import t3.utils.attributes.ReadContext;

/** Handles recording and recovery of the state of a checkbox {@link Button}. */
public class CheckboxControl extends ControlBase
{
    /**
     * Get an API object corresponding to an SWT checkbox for recording the checkbox 
     * state.
     * <p>
     * If no recorded state is found, a new object is created and activated by 
     * invoking {@link #activate()}.
     * 
     * @param checkbox An SWT checkbox
     * @param attributePath for this checkbox in the state tree
     * @return the object for recording the state.
     */
    public static CheckboxControl getOrCreate(Button checkbox, String attributePath)
    {
        // The key "checkbox" must match the key the restoring constructor uses to look the widget
        // up in the context.
        ReadContext context = new ReadContext("checkbox", checkbox);
        CheckboxControl obj 
            = (CheckboxControl)AttributeHolder.restore(CheckboxControl.class, attributePath, context);
        // A null result means no recorded state exists for this path. Only then is a fresh object
        // created and activated, so a restored object is not activated a second time here.
        if (obj == null)
        {
            obj = new CheckboxControl(checkbox);
            obj.activate();
        }
        return obj;
    }

    private final Button checkbox;

    /**
     * Initialize the attribute object for the given control.
     *
     * @param checkbox An SWT checkbox
     */
    private CheckboxControl(Button checkbox)
    {
        this.checkbox = checkbox;
        // Every user toggle marks the state as changed, so the next snapshot records it.
        this.checkbox.addSelectionListener(new CheckboxSelectionListener(this));
        
        // Deactivate this object when the checkbox is disposed, unless the
        // application window says otherwise.
        this.checkbox.addDisposeListener(de -> {
            // Deactivation happens only while the application window is open. A dispose during
            // window shutdown keeps the object active.
            if (AppWindow.getInstance().isOpen())
                deactivate();
        });
    }

    /**
     * This is the (package-private) factory that restores a checkbox state from 
     * the information that has been earlier saved by {@link #snapshot()}.
     * 
     * @param recordedState The description of what the checkbox must look like.
     * @param context The context holding the checkbox.
     */
    CheckboxControl(CheckboxState recordedState, ReadContext context)
    {
        // This assumes the context holds a Button under "checkbox". Any other type fails with a
        // ClassCastException.
        this((Button)context.getObject("checkbox"));
        // Unboxing fails with a NullPointerException if the recorded state has no "checked"
        // attribute. The listeners are attached before this line, so their behaviour on a
        // programmatic change applies.
        checkbox.setSelection((Boolean)recordedState.getAttribute("checked"));
    }
    
    /** Implement getState() */
    @Override
    public AttributeSource getState() {return snapshot();}
    
    /**
     * Create the state instance representing the current state of the 
     * checkbox.
     * 
     * @return An instance of {@link CheckboxState}.
     */
    public CheckboxState snapshot()
    {
        CheckboxState state = new CheckboxState();
        // The boolean is autoboxed; the restoring constructor casts it back to Boolean.
        state.setAttribute("checked", checkbox.getSelection());
        return state;
    }
    
    /** The type name for this attribute object. */
    private static final String TYPE_NAME = "CheckboxState";
}
