package t3.utils.attributes;

/**
 * Base of the objects that record the state of a widget in the state tree. An active control is
 * recorded under its attribute path whenever the tree is saved, if it has changed; on
 * deactivation its last state is recorded and it is no longer tracked.
 */
public abstract class ControlBase implements AttributeHolder
{
    /**
     * Null until activated after a restore. While null, the control is neither tracked nor
     * recorded.
     */
    private String attributePath;

    /**
     * Never reset here, so once changed the state is recorded at every save.
     */
    private boolean changed;

    /** @return the record of the current state of the widget. */
    public abstract AttributeSource getState();

    /** {@inheritDoc} */
    @Override
    public AttributeSource toAttributes() {return getState();}

    /**
     * Start tracking this control under the attribute path last passed to
     * {@link AttributeHolder#restore(Class, String, ReadContext)}.
     */
    public void activate()
    {
        // Taking the path clears it. A second activate gets null, and the control is then no
        // longer recorded on deactivate.
        attributePath = StateTree.takeRequestedPath();
        StateTree.activate(attributePath, this);
    }

    /** Record the last state, if changed, and stop tracking this control. */
    public void deactivate() {StateTree.deactivate(attributePath, this);}

    /** Mark the state as changed, so that it is recorded. */
    public void markChanged() {changed = true;}

    boolean isChanged() {return changed;}
}
