package t3.utils.ao.state;

import java.util.Map;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

/** Preserves the state of an {@link t3.utils.widgets.editor.EditorWidget}. */
public class EditorState extends AttributeSource
{
    /** Default constructor of the class. This does nothing else than the base class. */
    public EditorState() {}

    /**
     * Additional constructor. Used for de-serialization.
     * 
     * @param attrs A map with all attributes needed for recovery.
     */
    public EditorState(Map attrs) {super(attrs);}

    //##########################################################
    //  Extends AttributeSource
    //##########################################################

    /** {@inheritDoc} */
    @Override
    public int getVersion() {return 1;}

    /** {@inheritDoc} */
    @Override
    public String getType() {return "EditorState";}

    /** {@inheritDoc} */
    @Override
    public AttributeHolder createHolder(ReadContext context)
    {
        // Restoration goes through the control's package-private constructor, which reads the
        // "text" attribute and writes it into the editor found in the context.
        return new EditorControl(this, context);
    }
}
