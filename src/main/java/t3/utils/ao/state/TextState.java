package t3.utils.ao.state;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

/** Preserves the state of a {@link org.eclipse.swt.widgets.Text} widget. */
public class TextState extends AttributeSource
{
    /**
     * Default constructor of the class. This does nothing else than to invoke the 
     * base class.
     */
    public TextState() {}

    /**
     * This constructor is used for de-serialization.
     * 
     * @param attrs The attributes of this state element.
     */
    public TextState(Map attrs) {super(attrs);}

    //##########################################################
    //  Extends AttributeSource
    //##########################################################

    /** {@inheritDoc} */
    @Override
    public int getVersion() {return 1;}

    /** {@inheritDoc} */
    @Override
    public String getType() {return "TextState";}    

    /**
     * Restore the text widget state described by this attribute object.
     * 
     * @param context The context holding the text widget
     * @return an object handling the restored widget state.
     */
    public TextControl restoreControl(ReadContext context)
    {
        // This returns the concrete TextControl type, so callers avoid a cast.
        return new TextControl(this, context);
    }

    /**
     * Simply delegate to {@link #restoreControl(ReadContext)}.
     */
    @Override
    public AttributeHolder createHolder(ReadContext context)
    {
        // This matches the other state classes, whose createHolder builds the control directly.
        return restoreControl(context);
    }
}
