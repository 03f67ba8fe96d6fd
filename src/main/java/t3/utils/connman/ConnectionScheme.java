/*
 * Names the two connection-string schemes, each printed through toString as a lowercase word, with
 * parsing that falls back to STANDARD.
 */
package t3.utils.connman;

public enum ConnectionScheme
{
    STANDARD( "standard" ),
    SRV( "srv" );
    
    private final String name;
    
    ConnectionScheme( final String name_ )
    {
        name = name_;
    }
    
    public static ConnectionScheme fromString( final String name )
    {
        // Matching is against toString, not the constant name, so "SRV" and "Srv" both lower to
        // "srv" and select SRV; a null name throws here.
        var lowerCaseName = name.toLowerCase();
        
        for( var cs : values() )
        {
            if( cs.toString().equals( lowerCaseName ) )
            {
                return cs;
            }
        }
        
        // Any unmatched text, including an empty string, yields DEFAULT rather than an error.
        return DEFAULT;
    }
    
    @Override
    public String toString( )
    {
        return name;
    }
    
    public boolean isStandard( )
    {
        return STANDARD == this;
    }

    public boolean isSRV( )
    {
        return SRV == this;
    }

    public static ConnectionScheme DEFAULT = STANDARD; 
}
