package t3.utils.attributes;

/**
 * An attribute source of version 1 that only records; nothing is rebuilt from it.
 */
public abstract class BasicAttributeSource extends AttributeSource
{
    /** {@inheritDoc} */
    @Override
    public int getVersion() {return 1;}

    /** Nothing is restored from this record. */
    @Override
    public AttributeHolder createHolder(ReadContext context) {return null;}
}
